/*
 * Resolves login gateway host names and addresses. getIpByDomain and getDomainByIp scan the
 * constants in declaration order and return the first match, or "" when nothing matches.
 * getCurrentEnvDomain and getCurrentEnvIp pick one constant from the data provider's environment
 * type and unit-deploy flag, and then return that constant's host name or address.
 */
package com.ali.user.mobile.app.config;

import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/**
 * Maps each gateway host name to the IP that the setting newjob.login.dns.<domain> gives, for
 * lookups in both directions.
 */
public enum LoginDNS {
    TAOBAO_GW("gw.online.example","203.0.113.1"),
    TAOBAO_UNIT_GW("gw.unit.example", "203.0.113.2"),
    TAOBAO_PRE_GW("gw.pre.example", "203.0.113.3"),
    TAOBAO_DEV_GW("gw.dev.example", "10.125.206.179"),
    TAOBAO_UNIT_DEV_GW("gw.unitdev.example", "10.125.19.90");
    
    private String domain;
    private String ip;
    
    LoginDNS(String domain, String ip){
        this.domain = domain;
        this.ip = ip;
    }

    /** The address a setting (newjob.login.dns.<domain>) gives the domain; "" when none. */
    private String ip() {
        return System.getProperty("newjob.login.dns." + domain, "");
    }
    
    /**
     * Matching uses TextUtils.equals, so a null or unknown domain matches no constant and yields
     * "".
     */
    public static String getIpByDomain(String domain){
        for (LoginDNS dns : LoginDNS.values()){
            if(TextUtils.equals(dns.domain, domain)){
                return dns.ip();
            }
        }
        
        return "";
    }
    
    /**
     * Each comparison uses the system-property lookup, so an ip argument of "" matches the first
     * constant whose setting is unset.
     */
    public static String getDomainByIp(String ip){
        for (LoginDNS dns : LoginDNS.values()){
            if(TextUtils.equals(dns.ip(), ip)){
                return dns.domain;
            }
        }
        
        return "";
    }
    
    /**
     * Env types 0 and 1 pick the dev gateway, 2 picks pre, and any other value picks online. The
     * unit variant is chosen only when isUnitDeploy is true and GWUrlSetting.getTbUnitGw()
     * contains that unit domain. For example, env 3 with unit deploy on and a unit gateway URL
     * containing TAOBAO_UNIT_GW's domain returns that domain.
     */
    public static String getCurrentEnvDomain(){
        switch(DataProviderFactory.getDataProvider().getEnvType()){
            case 0:
            case 1:
                return DataProviderFactory.getDataProvider().isUnitDeploy()
                        && GWUrlSetting.getTbUnitGw().contains(TAOBAO_UNIT_DEV_GW.domain) ? TAOBAO_UNIT_DEV_GW.domain
                        : TAOBAO_DEV_GW.domain;
            case 2:
                return TAOBAO_PRE_GW.domain;
            default:
                return DataProviderFactory.getDataProvider().isUnitDeploy()
                        && GWUrlSetting.getTbUnitGw().contains(TAOBAO_UNIT_GW.domain) ? TAOBAO_UNIT_GW.domain
                        : TAOBAO_GW.domain;
        }
    }
    
    /**
     * Takes the same branches as getCurrentEnvDomain but returns the chosen constant's
     * property-based address, which is "" when its setting is unset.
     */
    public static String getCurrentEnvIp(){
        switch(DataProviderFactory.getDataProvider().getEnvType()){
            case 0:
            case 1:
                return DataProviderFactory.getDataProvider().isUnitDeploy()
                        && GWUrlSetting.getTbUnitGw().contains(TAOBAO_UNIT_DEV_GW.domain) ? TAOBAO_UNIT_DEV_GW.ip()
                        : TAOBAO_DEV_GW.ip();
            case 2:
                return TAOBAO_PRE_GW.ip();
            default:
                return DataProviderFactory.getDataProvider().isUnitDeploy()
                        && GWUrlSetting.getTbUnitGw().contains(TAOBAO_UNIT_GW.domain) ? TAOBAO_UNIT_GW.ip()
                        : TAOBAO_GW.ip();
        }
    }
}

/*
 * Serializable data object describing a dispatch domain: its version, host, domain type,
 * environment, degradation flag and an optional fail-over strategy. isValid checks only the fields
 * that must be present, and the toString methods build readable debug text that includes the
 * nested strategy.
 */
package mtopsdk.mtop.dispatch;

import java.io.Serializable;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop server dispatch 域名信息
 */
@Deprecated
public class DispatchConfig implements Serializable, IMTOPDataObject{

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -6455831092302149596L;

    /**
     * domain对应的版本号
     */
    public String version;

    /**
     * 域名
     */
    public String domain;

    /**
     * domain类型,可以为：aserver、wjas、default
     */
    public DomainTypeEnum domainType=DomainTypeEnum.ASERVER;

    /**
     * 所在环境
     */
    public EnvModeEnum envMode=EnvModeEnum.ONLINE;


    /**
     * 是否降级开关
     */
    public boolean degraded=false;

    /**
     * 容错策略
     */
    public FailOverStrategy failOverStrategy;

    /**
     * As a non-static inner class, each strategy holds a reference to its enclosing DispatchConfig
     * and must be created through one, for example config.new FailOverStrategy(). Serializing a
     * strategy also serializes that enclosing config.
     */
    public class FailOverStrategy implements Serializable{

        private static final long serialVersionUID = 6196244944613294204L;

        /**
         * 是否启动容错处理，true表示启动，默认为false
         */
        public boolean isEnableFailOver=false;

        /**
         * 异常失败次数（单位：次）
         */
        public long failed_times;

        /**
         * 失败次数出现的时间范围
         */
        public long failed_period;

        @Override
        public String toString() {
            // 100 is only an initial capacity; the builder grows if the text is longer.
            StringBuilder builder = new StringBuilder(100);
            builder.append("FailOverStrategy [");
            builder.append(" isEnableFailOver=").append(this.isEnableFailOver);
            builder.append(", failed_times=").append(this.failed_times);
            builder.append(", failed_period=").append(this.failed_period);
            builder.append("]");
            return builder.toString();
        }

    }

    /**
     * Each constant carries a lowercase string returned by getDomainType, while name() and
     * toString() still give the uppercase constant, for example ASERVER versus "aserver".
     */
    public static enum DomainTypeEnum{
        ASERVER("aserver"),WJAS("wjas"),DEFAULT("default");
        private String value;
        public String getDomainType() {
            return this.value;
        }
        DomainTypeEnum(String domainType){
            this.value=domainType;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(256);
        builder.append("DispatchConfig [");
        builder.append(" version=").append(this.version);
        builder.append(", domain=").append(this.domain);
        // Appending the enum uses its toString(), so the output shows "ASERVER" rather than the
        // "aserver" returned by getDomainType; a null field prints as "null".
        builder.append(", domainType=").append(this.domainType);
        builder.append(", envMode=").append(this.envMode);
        builder.append(", degraded=").append(this.degraded);
        builder.append(", failOverStrategy=").append(this.failOverStrategy);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Only version, domain and envMode are checked. For example, a config with version "1", domain
     * "h" and a null domainType still counts as valid, while a blank version such as " " makes it
     * invalid.
     */
    public boolean isValid(){
        return !StringUtils.isBlank(this.version) && !StringUtils.isBlank(this.domain) && envMode != null;
    }


}

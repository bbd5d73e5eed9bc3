/*
 * Connection kinds with codes 1, 2 and 3; setConnType changes a constant's code for every user of
 * it.
 */
package anetwork.channel.entity;

/**
 * Different connection type.
 *
 */
public enum ConnTypeEnum {

    HTTP(1), SPDY(2), ACCS(3);

    private int connType;

    public int getConnType(){
        return connType;
    }
    public void setConnType(int connType){
        this.connType = connType;
    }
    private ConnTypeEnum(int connType) {
        this.connType = connType;
    }
}

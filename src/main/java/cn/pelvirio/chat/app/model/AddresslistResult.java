package cn.pelvirio.chat.app.model;

/**
 * A saved USDT address, as the app server lists it.
 */
public class AddresslistResult {

    private final int id;
    private final String address;

    public AddresslistResult(int id, int type, String address, String remark, long createTime, String userId) {
        this.id = id;
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }
}

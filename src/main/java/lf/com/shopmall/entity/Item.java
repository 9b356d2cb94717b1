package lf.com.shopmall.entity;

/**
 * A row of the app's own menus (mine, settings, invitation posters) and, parsed by Gson, a
 * withdrawal record (data.tx_mingxi[] of act=tixian: addtime in epoch seconds, status "0" pending,
 * "1" done, "2" failed, type "1" growth points or "2" yuan, money).
 */
public class Item {
    private int mid;
    private String name;
    private int res;
    private String content;
    /**
     * Whether a settings row shows its content text (cache size, version) next to the name.
     */
    private boolean show;

    private String addtime;
    private String status;
    private String type;
    private String money;

    public Item() {
    }

    public Item(int mid, String name) {
        this.mid = mid;
        this.name = name;
    }

    public Item(int mid, String name, int res) {
        this.mid = mid;
        this.name = name;
        this.res = res;
    }

    public Item(int mid, String name, String content, boolean show) {
        this.mid = mid;
        this.name = name;
        this.content = content;
        this.show = show;
    }

    public int getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShow() {
        return show;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }
}

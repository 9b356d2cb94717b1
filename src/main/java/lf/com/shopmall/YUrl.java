/*
 * Holds the app id and key constants, the base site addresses and a relative page path.
 */
package lf.com.shopmall;

public interface YUrl {
    int APP_ID =0;
    String APP_KEY="YOUR_APP_KEY";
    String URL = "http://www.shop-mall.example/";
    String SHOPMALL_ANDROID="http://www.shop-mall.example/";
    String MOD_APP="app";
    String ABOUT_US="/index.php?mod=about&act=index";
}

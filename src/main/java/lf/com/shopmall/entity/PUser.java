/*
 * Holds a user account record as String fields with getters and setters. getMobile and
 * getTrade_uid turn an exact "0" into an empty string. The class implements Serializable. A
 * protected constructor also fills fields from an android.os.Parcel by reading 42 strings in a
 * fixed sequence, and ten fields are never read on that path. The class itself does not implement
 * Parcelable. Values are kept unparsed, so numeric and time fields remain text.
 */
package lf.com.shopmall.entity;

import android.os.Parcel;

import java.io.Serializable;

/**
 * 用户信息
 */

public class PUser implements Serializable { //用户信息
    /**
     * Every field is a String even where its trailing note lists a numeric type; no getter here
     * converts them.
     */
    private String id;//	id	int		用户ID
    private String ddusername;//	username	String		用户名
    private String ddpassword;//	password	String	用户密码
    private String realname;//	realname	String
    private String regtime;//	regtime	bigint		注册时间
    private String regip;//	regip	varchar	16	注册ip
    private String loginnum;//	loginnum	int		登录次数
    private String lastlogintime;//	lastlogintime	bigint		最后登录时间
    private String lasttixian;//	lasttixian	bigint		最后提现时间
    private String alipay;//	alipay	varchar	64	支付宝账号
    private String email;//	email	String	64	用户邮箱
    private String money;//	money	float		余额
    private String jifenbao;//	jifenbao	float		积分宝
    private String jifen;//	jifen	float		马币
    private String txstatus;//	txstatus	int		提现状态
    private String dhstate;// 标识0没兑换，1表示已兑换

    private String level;//	level	int
    private String tjr;//	tjr	String		推荐id
    private String tjr_over;//	tjr_over	int	1
    private String tjr_num;//	tjr_num	int	1	下级分销会员数
    private String mobile;//	mobile	varchar	11	注册手机号
    private String mobile_test;//	mobile_test	int	1	是否绑定手机号
    private String qq;//	qq	bigint	10	qq号码
    private String pass_question;//	pass_question	TEXT		密码保护问题
    private String pass_answer;//	pass_answer	varchar	255	密码保护答案
    private String yitixian;//	yitixian	int	11	已提现额
    private String fxb;//	fxb	String		分销币
    private String jihuo;//	jihuo	int	2
    private String hart;//	hart	int	2
    private String tbyitixian;//	tbyitixian	Double
    private String ucid;//	ucid	int
    private String hytx;//	hytx	int	2	微信提现开关
    private String signtime;//	signtime	int		签到时间，最新签到时间
    private String tenpay;//	tenpay	varchar	64	财付通
    private String bank_name;//	bank_name	String	bank_name	银行名称
    private String tbtxstatus;//	tbtxstatus	int	tbtxstatus	用户淘宝转入佣金开关
    private String txtool;//	txtool	int	txtool	提现时间是否自动进选项1为默认可手动选择提现，2为每天自动提现
    private String bank_code;//	bank_code	String	bank_code	开户省份编码
    private String platform;//	platform	String	支付平台

    /**
     * Calls equals on the field itself, so trade_uid must be non-null before this is called. The
     * match is exact: "0" gives "", while "00" or " 0" is returned unchanged.
     */
    public String getTrade_uid() {
        //"0"按空处理
        return trade_uid.equals("0")? "" : trade_uid;
    }

    public void setTrade_uid(String trade_uid) {
        this.trade_uid = trade_uid;
    }

    /**
     * Declared after its accessors; it is the 33rd value the Parcel constructor reads.
     */
    private String trade_uid;



    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }



    /**
     * qq_open_id is filled by the Parcel constructor as its 34th value.
     */
    private String qq_open_id;//qq

    public String getQq_open_id() {
        return qq_open_id;
    }

    public void setQq_open_id(String qq_open_id) {
        this.qq_open_id = qq_open_id;
    }

    public String getWx_open_id() {
        return wx_open_id;
    }

    public void setWx_open_id(String wx_open_id) {
        this.wx_open_id = wx_open_id;
    }

    /**
     * wx_open_id has no read line in the Parcel constructor, so it stays null on that path.
     */
    private String wx_open_id;

    public String getTxtool() {
        return txtool;
    }

    public void setTxtool(String txtool) {
        this.txtool = txtool;
    }

    public String getTbtxstatus() {
        return tbtxstatus;
    }

    public void setTbtxstatus(String tbtxstatus) {
        this.tbtxstatus = tbtxstatus;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getTenpay() {
        return tenpay;
    }

    public void setTenpay(String tenpay) {
        this.tenpay = tenpay;
    }

    public String getSigntime() {
        return signtime;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public String getHytx() {
        return hytx;
    }

    public void setHytx(String hytx) {
        this.hytx = hytx;
    }

    public String getUcid() {
        return ucid;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getTbyitixian() {
        return tbyitixian;
    }

    public void setTbyitixian(String tbyitixian) {
        this.tbyitixian = tbyitixian;
    }

    public String getHart() {
        return hart;
    }

    public void setHart(String hart) {
        this.hart = hart;
    }

    public String getJihuo() {
        return jihuo;
    }

    public void setJihuo(String jihuo) {
        this.jihuo = jihuo;
    }

    public String getFxb() {
        return fxb;
    }

    public void setFxb(String fxb) {
        this.fxb = fxb;
    }

    public String getYitixian() {
        return yitixian;
    }

    public void setYitixian(String yitixian) {
        this.yitixian = yitixian;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPass_question() {
        return pass_question;
    }

    public void setPass_question(String pass_question) {
        this.pass_question = pass_question;
    }

    public String getPass_answer() {
        return pass_answer;
    }

    public void setPass_answer(String pass_answer) {
        this.pass_answer = pass_answer;
    }

    public String getMobile_test() {
        return mobile_test;
    }

    public void setMobile_test(String mobile_test) {
        this.mobile_test = mobile_test;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDdusername() {
        return ddusername;
    }

    public void setDdusername(String ddusername) {
        this.ddusername = ddusername;
    }

    public String getDdpassword() {
        return ddpassword;
    }

    public void setDdpassword(String ddpassword) {
        this.ddpassword = ddpassword;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getRegip() {
        return regip;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public String getLoginnum() {
        return loginnum;
    }

    public void setLoginnum(String loginnum) {
        this.loginnum = loginnum;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getLasttixian() {
        return lasttixian;
    }

    public void setLasttixian(String lasttixian) {
        this.lasttixian = lasttixian;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getJifenbao() {
        return jifenbao;
    }

    public void setJifenbao(String jifenbao) {
        this.jifenbao = jifenbao;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getTxstatus() {
        return txstatus;
    }

    public void setTxstatus(String txstatus) {
        this.txstatus = txstatus;
    }

    public String getDhstate() {
        return dhstate;
    }

    public void setDhstate(String dhstate) {
        this.dhstate = dhstate;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTjr() {
        return tjr;
    }

    public void setTjr(String tjr) {
        this.tjr = tjr;
    }

    public String getTjr_over() {
        return tjr_over;
    }

    public void setTjr_over(String tjr_over) {
        this.tjr_over = tjr_over;
    }

    public String getTjr_num() {
        return tjr_num;
    }

    public void setTjr_num(String tjr_num) {
        this.tjr_num = tjr_num;
    }

    /**
     * Like getTrade_uid, this calls equals on the field, so mobile must be non-null first. An
     * exact "0" gives "", and any other string such as "13800000000" is returned as is.
     */
    public String getMobile() {
        //"0"按空处理
       return mobile.equals("0")? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Leaves every field null, so getMobile and getTrade_uid need their fields set before they are
     * called.
     */
    public PUser() {
    }

    public String getWfx_shop_id() {
        return wfx_shop_id;
    }

    public void setWfx_shop_id(String wfx_shop_id) {
        this.wfx_shop_id = wfx_shop_id;
    }

    /**
     * wfx_shop_id and wfx_user_id are not read by the Parcel constructor and stay null on that
     * path.
     */
    private String wfx_shop_id;

    public String getWfx_user_id() {
        return wfx_user_id;
    }

    public void setWfx_user_id(String wfx_user_id) {
        this.wfx_user_id = wfx_user_id;
    }

    private String wfx_user_id;

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    private String head_pic;
    private String name;


    /**
     * The freeze_ and live_ fields are independent strings; no code here derives one from another
     * or from money, jifenbao or jifen.
     */
    private String freeze_jifenbao;
    private String freeze_jifen;
    private String live_jifenbao;
    private String live_jifen;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLive_money() {
        return live_money;
    }

    public void setLive_money(String live_money) {
        this.live_money = live_money;
    }

    public String getFreeze_money() {
        return freeze_money;
    }

    public void setFreeze_money(String freeze_money) {
        this.freeze_money = freeze_money;
    }

    /**
     * Declared between accessors; these two are the last values the Parcel constructor reads,
     * live_money 41st and freeze_money 42nd.
     */
    private String live_money;
    private String freeze_money;
    public String getFreeze_jifenbao() {
        return freeze_jifenbao;
    }

    public void setFreeze_jifenbao(String freeze_jifenbao) {
        this.freeze_jifenbao = freeze_jifenbao;
    }

    public String getFreeze_jifen() {
        return freeze_jifen;
    }

    public void setFreeze_jifen(String freeze_jifen) {
        this.freeze_jifen = freeze_jifen;
    }

    public String getLive_jifenbao() {
        return live_jifenbao;
    }

    public void setLive_jifenbao(String live_jifenbao) {
        this.live_jifenbao = live_jifenbao;
    }

    public String getLive_jifen() {
        return live_jifen;
    }

    public void setLive_jifen(String live_jifen) {
        this.live_jifen = live_jifen;
    }

    /**
     * A Parcel is read positionally, so whatever writes it must write these 42 strings in exactly
     * this order. Inserting, dropping or reordering a line shifts every later field onto the wrong
     * value. The fields realname, alipay, qq, pass_question, pass_answer, tenpay, bank_name,
     * wx_open_id, wfx_shop_id and wfx_user_id have no read line and stay null.
     */
    protected PUser(Parcel in) {
        id = in.readString();
        ddusername = in.readString();
        ddpassword = in.readString();
        // realname is skipped between ddpassword and regtime, so from here the read order stops
        // matching the declaration order.
        regtime = in.readString();
        regip = in.readString();
        loginnum = in.readString();
        lastlogintime = in.readString();
        lasttixian = in.readString();
        // alipay is skipped, so email follows lasttixian directly.
        email = in.readString();
        money = in.readString();
        jifenbao = in.readString();
        jifen = in.readString();
        txstatus = in.readString();
        dhstate = in.readString();
        level = in.readString();
        tjr = in.readString();
        tjr_over = in.readString();
        tjr_num = in.readString();
        // mobile is the 19th value read; a "0" read here is later shown as "" by getMobile.
        mobile = in.readString();
        mobile_test = in.readString();
        // qq, pass_question and pass_answer are skipped, so yitixian follows mobile_test directly.
        yitixian = in.readString();
        fxb = in.readString();
        jihuo = in.readString();
        hart = in.readString();
        tbyitixian = in.readString();
        ucid = in.readString();
        hytx = in.readString();
        signtime = in.readString();
        // tenpay and bank_name are skipped, so tbtxstatus follows signtime directly as the 29th
        // value.
        tbtxstatus=in.readString();
        txtool=in.readString();
        bank_code=in.readString();
        platform=in.readString();
        // trade_uid is the 33rd value; getTrade_uid maps a "0" read here to "".
        trade_uid=in.readString();
        qq_open_id=in.readString();
        head_pic=in.readString();
        name=in.readString();
        freeze_jifenbao=in.readString();
        freeze_jifen=in.readString();
        live_jifenbao=in.readString();
        live_jifen=in.readString();
        live_money=in.readString();
        freeze_money=in.readString();
    }

}

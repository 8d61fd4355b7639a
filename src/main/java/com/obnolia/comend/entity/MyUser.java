/*
 * Persists the local user's profile, coin, VIP, server and session values in one preference file,
 * one key per property. Each getter opens that file on first use through initSharedPreferences,
 * reads its key with a fixed default and caches the result in a field. Each setter updates the
 * field, writes the key and commits at once. Nothing is loaded up front, so the fields hold only
 * what an accessor on this instance has touched, while the file is the state that separate
 * instances share.
 */
package com.obnolia.comend.entity;

import android.content.Context;

import com.obnolia.comend.ResourceIds;
import com.obnolia.comend.util.SharedPrefs;
import com.obnolia.comend.util.StringUtils;

/***
 * 游戏用户对象，保存本地数据
 */
public class MyUser {

    /**
     * Each field mirrors a preference key and is overwritten every time its getter runs, so the
     * stored file, not the field, decides what getters return.
     */
    private String userid;
    private String nickname;
    private int giftcoin;
    private int buycoin;
    private String totalused;
    /**
     * Created lazily by initSharedPreferences and reused for every later access on this instance;
     * it stays null until the first getter or setter runs.
     */
    private SharedPrefs mSharedPrefUtil;
    /**
     * Used to open the preference file and to resolve the string resources that serve as defaults
     * for the nickname and mail getters.
     */
    private Context mContext;
    private int activated;// 是否已经激活过
    private String uuid;
    private String mail;
    private String gamepic_url;
    private long testTime;
    private int netLevel;// 网络等级
    private float bandWidth;
    private int userlevel;
    private int delay;
    private int selectServerID;
    private int startGameCount;
    private String gsm;
    private String gsm_bak;
    private int gsm_port;
    private String vbufPermission;
    private int exp;
    private int next_exp;
    private int versionCode;
    private String Token;
    private String phone;
    private int showCodePage;
    private boolean ReportSuccess = false;
    private int device_id;
    private String cat_cache;
    private boolean tcp = true;
    private boolean onceLogin;
    private int vip;
    private long vip_validity_time;
    private int mycoin;
    private int BBSid;
    private int positionid;
    private boolean isNewPerson;
    private int system_announcent_id;
    private int system_announcent_game_id;
    private int showServerweihu_Id;
    private int series;
    private int stage;
    private int sign;
    private String privilege_game;
    private String res;
    private String ns_id;
    private String host_deviceId;
    private String heardimgurl;
    private String sex;
    private String room_id;
    private String key;
    private String userInfo;
    private String GsmCityName;
    private boolean binding_code;
    
    
    /**
     * Does no I/O; the preference file is opened only when the first accessor calls
     * initSharedPreferences.
     */
    public MyUser(Context context) {
        mContext = context;
    }

    /**
     * Returns a new instance on every call, not a shared one; two instances see each other's
     * writes only through the preference file, which each getter re-reads.
     */
    public static MyUser getInstances(Context context) {
        return new MyUser(context);
    }



    public int getSystem_announcent_id() {
        initSharedPreferences(mContext);
        // A missing key reads as 0, so a stored 0 and no stored value look the same to callers.
        system_announcent_id = mSharedPrefUtil.getInt("system_announcent_id", 0);
        return system_announcent_id;
    }

    public void setSystem_announcent_id(int system_announcent_id) {
        this.system_announcent_id = system_announcent_id;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("system_announcent_id", system_announcent_id);
        mSharedPrefUtil.commit();
    }

    public int getSystem_announcent_game_id() {
        initSharedPreferences(mContext);
        system_announcent_game_id = mSharedPrefUtil.getInt("system_announcent_game_id", 0);
        return system_announcent_game_id;
    }

    public void setSystem_announcent_game_id(int system_announcent_game_id) {
        this.system_announcent_game_id = system_announcent_game_id;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("system_announcent_game_id", system_announcent_game_id);
        mSharedPrefUtil.commit();
    }

    public int getShowServerweihu_Id() {
        initSharedPreferences(mContext);
        showServerweihu_Id = mSharedPrefUtil.getInt("showServerweihu_Id", 0);
        return showServerweihu_Id;
    }

    public void setShowServerweihu_Id(int showServerweihu_Id) {
        this.showServerweihu_Id = showServerweihu_Id;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("showServerweihu_Id", showServerweihu_Id);
        mSharedPrefUtil.commit();
    }

    public boolean isNewPerson() {
        initSharedPreferences(mContext);
        // A missing key reads as true, so a user counts as new until setNewPerson(false) has been
        // stored.
        isNewPerson = mSharedPrefUtil.getBoolean("isNewPerson", true);
        return isNewPerson;
    }

    public void setNewPerson(boolean newPerson) {
        isNewPerson = newPerson;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putBoolean("isNewPerson", newPerson);
        mSharedPrefUtil.commit();
    }
    public boolean isBinding_code() {
        initSharedPreferences(mContext);
        // A missing key reads as false.
        binding_code = mSharedPrefUtil.getBoolean("binding_code", false);
        return binding_code;
    }

    public void setBinding_code(boolean binding_code) {
        this.binding_code = binding_code;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putBoolean("binding_code", binding_code);
        mSharedPrefUtil.commit();
    }

    public int getPositionid() {
        initSharedPreferences(mContext);
        positionid = mSharedPrefUtil.getInt("positionid", 0);
        return positionid;
    }

    public void setPositionid(int positionid) {
        this.positionid = positionid;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("positionid", positionid);
        mSharedPrefUtil.commit();
    }

    public int getBBSid() {
        initSharedPreferences(mContext);
        // The key is "bBSid" with a lowercase b; existing data is found only under that spelling.
        // A missing key reads as -1, which keeps it apart from a stored 0.
        BBSid = mSharedPrefUtil.getInt("bBSid", -1);
        return BBSid;
    }

    public void setBBSid(int BBSid) {
        this.BBSid = BBSid;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("bBSid", BBSid);
        mSharedPrefUtil.commit();
    }

    public int getVip() {
        initSharedPreferences(mContext);
        // A missing key reads as -1 rather than 0, so callers can tell "never stored" from a
        // stored level 0.
        vip = mSharedPrefUtil.getInt("vip", -1);
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("vip", vip);
        mSharedPrefUtil.commit();
    }

    public long getVip_validity_time() {
        initSharedPreferences(mContext);
        // A missing key reads as -1L.
        vip_validity_time = mSharedPrefUtil.getLong("vip_validity_time", -1L);
        return vip_validity_time;
    }

    public void setVip_validity_time(long vip_validity_time) {
        this.vip_validity_time = vip_validity_time;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putLong("vip_validity_time", vip_validity_time);
        mSharedPrefUtil.commit();
    }

    public int getMycoin() {
        initSharedPreferences(mContext);
        // A missing key reads as -1, unlike giftcoin and buycoin, which default to 0.
        mycoin = mSharedPrefUtil.getInt("mycoin", -1);
        return mycoin;
    }

    public void setMycoin(int mycoin) {
        this.mycoin = mycoin;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("mycoin", mycoin);
        mSharedPrefUtil.commit();
    }

    public boolean isOnceLogin() {
        initSharedPreferences(mContext);
        // Stored under the key "isOnces"; a missing key reads as true, so the first read on a
        // fresh install returns true.
        onceLogin = mSharedPrefUtil.getBoolean("isOnces", true);
        return onceLogin;
    }

    public void setOnceLogin(boolean onceLogin) {
        this.onceLogin = onceLogin;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putBoolean("isOnces", onceLogin);
        mSharedPrefUtil.commit();
    }

    public String getUserid() {
        initSharedPreferences(mContext);
        // A missing key reads as the empty string.
        userid = mSharedPrefUtil.getString("userid", "");
        return userid;
    }

    public void setUserid(String userid) {
        initSharedPreferences(mContext);
        this.userid = userid;
        mSharedPrefUtil.putString("userid", userid);
        mSharedPrefUtil.commit();
    }

    public String getNickname() {
        initSharedPreferences(mContext);
        nickname = mSharedPrefUtil.getString("nickname", "");
        // A missing key and a stored empty string both fall back to a string resource, so after
        // setNickname("") this returns the resource text, and the cached field holds that text
        // rather than what is stored.
        if ("".equals(nickname)) {
            nickname = mContext.getString(ResourceIds.DimenRes.dimenFirst);
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        initSharedPreferences(mContext);
        this.nickname = nickname;
        // The argument is stored as given; no fallback is applied when writing.
        mSharedPrefUtil.putString("nickname", nickname);
        mSharedPrefUtil.commit();
    }

    public int getGiftcoin() {
        initSharedPreferences(mContext);
        giftcoin = mSharedPrefUtil.getInt("giftcoin", 0);
        return giftcoin;
    }

    public void setGiftcoin(int giftcoin) {
        initSharedPreferences(mContext);
        this.giftcoin = giftcoin;
        mSharedPrefUtil.putInt("giftcoin", giftcoin);
        mSharedPrefUtil.commit();
    }

    public int getBuycoin() {
        initSharedPreferences(mContext);
        buycoin = mSharedPrefUtil.getInt("buycoin", 0);
        return buycoin;
    }

    public void setBuycoin(int buycoin) {
        initSharedPreferences(mContext);
        this.buycoin = buycoin;
        mSharedPrefUtil.putInt("buycoin", buycoin);
        mSharedPrefUtil.commit();
    }

    /**
     * Opens the helper only on the first call per instance. The context argument matters only
     * then, so later calls with another context change nothing. Every accessor calls this before
     * touching mSharedPrefUtil, which would otherwise still be null.
     */
    public void initSharedPreferences(Context context) {
        if (mSharedPrefUtil == null) {
            mSharedPrefUtil = new SharedPrefs(context, "gamemodel_castlecrasher_set_xml");
        }
    }

    public int getActivated() {
        initSharedPreferences(mContext);
        activated = mSharedPrefUtil.getInt("activated", 0);
        return activated;
    }

    public void setActivated(int activated) {
        initSharedPreferences(mContext);
        this.activated = activated;
        mSharedPrefUtil.putInt("activated", activated);
        mSharedPrefUtil.commit();
    }

    public String getUuid() {
        initSharedPreferences(mContext);
        // A missing key reads as the string "0", not the empty string.
        uuid = mSharedPrefUtil.getString("uuid", "0");
        return uuid;
    }

    public void setUuid(String uuid) {
        initSharedPreferences(mContext);
        this.uuid = uuid;
        mSharedPrefUtil.putString("uuid", uuid);
        mSharedPrefUtil.commit();
    }

    public String getNs_id() {
        initSharedPreferences(mContext);
        // The key is "sn_id", not the field name; data already written is read back only under
        // that key.
        ns_id = mSharedPrefUtil.getString("sn_id", "0");
        return ns_id;
    }

    public void setNs_id(String ns_id) {
        initSharedPreferences(mContext);
        this.ns_id = ns_id;
        mSharedPrefUtil.putString("sn_id", ns_id);
        mSharedPrefUtil.commit();
    }

    public String getMail() {
        initSharedPreferences(mContext);
        // The stored key is "email". The default is resolved from a string resource on every call,
        // even when a value is stored.
        mail = mSharedPrefUtil.getString("email", mContext.getString(ResourceIds.DimenRes.dimenSecond));
        return mail;
    }

    public void setMail(String mail) {
        initSharedPreferences(mContext);
        this.mail = mail;
        mSharedPrefUtil.putString("email", mail);
        mSharedPrefUtil.commit();
    }

    public String getGamepic_url() {
        initSharedPreferences(mContext);
        gamepic_url = mSharedPrefUtil.getString("game_pic", "");
        return gamepic_url;
    }

    public void setGamepic_url(String gamepic_url) {
        initSharedPreferences(mContext);
        this.gamepic_url = gamepic_url;
        mSharedPrefUtil.putString("game_pic", gamepic_url);
        mSharedPrefUtil.commit();
    }

    public long getTestTime() {
        initSharedPreferences(mContext);
        testTime = mSharedPrefUtil.getLong("test_time", 0L);
        return testTime;
    }

    public void setTestTime(long testTime) {
        initSharedPreferences(mContext);
        this.testTime = testTime;
        mSharedPrefUtil.putLong("test_time", testTime);
        mSharedPrefUtil.commit();
    }

    public int getNetLevel() {
        initSharedPreferences(mContext);
        // A missing key reads as 4.
        netLevel = mSharedPrefUtil.getInt("net_level", 4);
        return netLevel;
    }

    public void setNetLevel(int netLevel) {
        initSharedPreferences(mContext);
        this.netLevel = netLevel;
        mSharedPrefUtil.putInt("net_level", netLevel);
        mSharedPrefUtil.commit();
    }

    public float getBandWidth() {
        initSharedPreferences(mContext);
        // No default is passed here, so the value for a missing key is whatever
        // SharedPrefs.getFloat returns.
        bandWidth = mSharedPrefUtil.getFloat("band_width");
        return bandWidth;
    }

    public void setBandWidth(float bandWidth) {
        initSharedPreferences(mContext);
        this.bandWidth = bandWidth;
        mSharedPrefUtil.putFloat("band_width", bandWidth);
        mSharedPrefUtil.commit();
    }

    public int getUserlevel() {
        initSharedPreferences(mContext);
        // Stored under the key "level".
        userlevel = mSharedPrefUtil.getInt("level", 0);
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        initSharedPreferences(mContext);
        this.userlevel = userlevel;
        mSharedPrefUtil.putInt("level", userlevel);
        mSharedPrefUtil.commit();
    }

    public int getDelay() {
        initSharedPreferences(mContext);
        // A missing key reads as 999.
        delay = mSharedPrefUtil.getInt("ping_delay", 999);
        return delay;
    }

    public void setDelay(int delay) {
        initSharedPreferences(mContext);
        this.delay = delay;
        mSharedPrefUtil.putInt("ping_delay", delay);
        mSharedPrefUtil.commit();
    }
    /**
     * Declared among the methods rather than with the other fields; its value is stored under
     * "server_regionid".
     */
    private int servierRegionId;

    public int getServierRegionId() {
        initSharedPreferences(mContext);
        servierRegionId =mSharedPrefUtil.getInt("server_regionid",0);
        return servierRegionId;
    }

    public void setServierRegionId(int servierRegionId) {
        initSharedPreferences(mContext);
        // Unlike most setters, this one writes and commits before it updates the field.
        mSharedPrefUtil.putInt("server_regionid",servierRegionId);
        mSharedPrefUtil.commit();
        this.servierRegionId = servierRegionId;
    }

    public int getSelectServerID() {
        initSharedPreferences(mContext);
        // A missing key reads as -999, so on a fresh install getSelectServerID() returns -999
        // until setSelectServerID stores a value.
        selectServerID = mSharedPrefUtil.getInt("select_server", -999);
        return selectServerID;
    }

    public void setSelectServerID(int selectServerID) {
        initSharedPreferences(mContext);
        this.selectServerID = selectServerID;
        mSharedPrefUtil.putInt("select_server", selectServerID);
        mSharedPrefUtil.commit();
    }

    public String getGsm() {
        initSharedPreferences(mContext);
        gsm = mSharedPrefUtil.getString("gsm", "");
        return gsm;
    }

    public void setGsm(String gsm) {
        initSharedPreferences(mContext);
        this.gsm = gsm;
        mSharedPrefUtil.putString("gsm", gsm);
        mSharedPrefUtil.commit();
    }

    public String getGsm_bak() {
        initSharedPreferences(mContext);
        gsm_bak = mSharedPrefUtil.getString("gsm_bak", "");
        return gsm_bak;
    }

    public void setGsm_bak(String gsm_bak) {
        initSharedPreferences(mContext);
        this.gsm_bak = gsm_bak;
        mSharedPrefUtil.putString("gsm_bak", gsm_bak);
        mSharedPrefUtil.commit();
    }

    public int getGsm_port() {
        initSharedPreferences(mContext);
        // A missing key reads as 8001.
        gsm_port = mSharedPrefUtil.getInt("gsm_port", 8001);
        return gsm_port;
    }

    public void setGsm_port(int gsm_port) {
        initSharedPreferences(mContext);
        this.gsm_port = gsm_port;
        mSharedPrefUtil.putInt("gsm_port", gsm_port);
        mSharedPrefUtil.commit();
    }

    public String getVbufPermission() {
        initSharedPreferences(mContext);
        vbufPermission = mSharedPrefUtil.getString("vbuf", "");
        return vbufPermission;
    }

    public void setVbufPermission(String vbufPermission) {
        initSharedPreferences(mContext);
        this.vbufPermission = vbufPermission;
        mSharedPrefUtil.putString("vbuf", vbufPermission);
        mSharedPrefUtil.commit();
    }

    public int getExp() {
        initSharedPreferences(mContext);
        exp = mSharedPrefUtil.getInt("exp", 0);
        return exp;
    }

    public void setExp(int exp) {
        initSharedPreferences(mContext);
        this.exp = exp;
        mSharedPrefUtil.putInt("exp", exp);
        mSharedPrefUtil.commit();
    }

    public int getNext_exp() {
        initSharedPreferences(mContext);
        // The key is "ext", not "next_exp"; setNext_exp writes to the same key.
        next_exp = mSharedPrefUtil.getInt("ext", 0);
        return next_exp;
    }

    public void setNext_exp(int next_exp) {
        initSharedPreferences(mContext);
        this.next_exp = next_exp;
        mSharedPrefUtil.putInt("ext", next_exp);
        mSharedPrefUtil.commit();
    }

    public int getVersionCode() {
        initSharedPreferences(mContext);
        versionCode = mSharedPrefUtil.getInt("version_code", 0);
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        // The field keeps the argument while the file receives the app's version code. For
        // example, setVersionCode(5) on an install whose code is 7 leaves the field at 5, but a
        // later getVersionCode() returns 7 and resets the field to 7.
        this.versionCode = versionCode;
        initSharedPreferences(mContext);
        // stores the installed app's version code, not the argument
        mSharedPrefUtil.putInt("version_code", StringUtils.getVersionCode(mContext));
        mSharedPrefUtil.commit();
    }

    public String getToken() {
        initSharedPreferences(mContext);
        Token = mSharedPrefUtil.getString("token", "");
        return Token;
    }

    public void setToken(String Token) {
        // A null argument is ignored, so the token stored before stays in the file and in the
        // field. An empty string is stored like any other value.
        if (Token != null) {
            initSharedPreferences(mContext);
            this.Token = Token;
            mSharedPrefUtil.putString("token", this.Token);
            mSharedPrefUtil.commit();
        }
    }

    public String getPhone() {
        initSharedPreferences(mContext);
        phone = mSharedPrefUtil.getString("phone", "");
        return phone;
    }

    public void setPhone(String phone) {
        initSharedPreferences(mContext);
        this.phone = phone;
        mSharedPrefUtil.putString("phone", phone);
        mSharedPrefUtil.commit();
    }

    public int getDevice_id() {
        initSharedPreferences(mContext);
        // Stored as an int under "deviceid"; a missing key reads as 0.
        device_id = mSharedPrefUtil.getInt("deviceid", 0);
        return device_id;
    }

    public void setDevice_id(int device_id) {
        initSharedPreferences(mContext);
        this.device_id = device_id;
        mSharedPrefUtil.putInt("deviceid", device_id);
        mSharedPrefUtil.commit();
    }

    public int getSeries() {
        initSharedPreferences(mContext);
        // This key and the next two ("STAGE", "SIGN") are uppercase, unlike the other keys.
        series = mSharedPrefUtil.getInt("SERIES", 0);
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("SERIES", series);
        mSharedPrefUtil.commit();
    }

    public int getStage() {
        initSharedPreferences(mContext);
        stage = mSharedPrefUtil.getInt("STAGE", 0);
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("STAGE", stage);
        mSharedPrefUtil.commit();
    }

    public int getSign() {
        initSharedPreferences(mContext);
        sign = mSharedPrefUtil.getInt("SIGN", 0);
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putInt("SIGN", sign);
        mSharedPrefUtil.commit();
    }

    public String getRes() {
        initSharedPreferences(mContext);
        // A missing key reads as the empty string, as it does for the other string keys from here
        // on.
        res = mSharedPrefUtil.getString("res", "");
        return res;
    }

    public void setRes(String res) {
        this.res = res;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putString("res", res);
        mSharedPrefUtil.commit();
    }

    public String getPrivilege_game() {

        initSharedPreferences(mContext);
        privilege_game = mSharedPrefUtil.getString("privilege_game", "");
        return privilege_game;
    }

    public void setPrivilege_game(String privilege_game) {
        this.privilege_game = privilege_game;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putString("privilege_game", privilege_game);
        mSharedPrefUtil.commit();
    }

    public String getSex() {
        initSharedPreferences(mContext);
        sex = mSharedPrefUtil.getString("sex", "");
        return sex;
    }

    public String getHeardimgurl() {
        initSharedPreferences(mContext);
        heardimgurl = mSharedPrefUtil.getString("heardimgurl", "");
        return heardimgurl;
    }

    public void setHeardimgurl(String heardimgurl) {
        initSharedPreferences(mContext);
        this.heardimgurl = heardimgurl;
        // The put call returns an object whose commit writes the value, so the separate commit
        // step found in other setters happens in the same statement here.
        mSharedPrefUtil.putString("heardimgurl", heardimgurl).commit();
    }

    public void setSex(String sex) {
        initSharedPreferences(mContext);
        this.sex = sex;
        mSharedPrefUtil.putString("sex", sex).commit();
    }

    public String getKey() {
        initSharedPreferences(mContext);
        key = mSharedPrefUtil.getString("key", "");
        return key;
    }

    public void setKey(String key) {
        this.key = key;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putString("key", key).commit();
    }

    public String getUserInfo() {
        initSharedPreferences(mContext);
        userInfo = mSharedPrefUtil.getString("userinfo", "");
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putString("userinfo", userInfo).commit();
    }

    public String getRoom_id() {
        initSharedPreferences(mContext);
        room_id = mSharedPrefUtil.getString("room_id", "");
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putString("room_id", room_id).commit();
    }

    public String getHost_deviceId() {
        initSharedPreferences(mContext);
        host_deviceId = mSharedPrefUtil.getString("host_deviceid", "");
        return host_deviceId;
    }

    public void setHost_deviceId(String host_deviceId) {
        this.host_deviceId = host_deviceId;
        initSharedPreferences(mContext);
        mSharedPrefUtil.putString("host_deviceid", host_deviceId).commit();
    }

    @Override
    public String toString() {
        // Prints the cached fields, not the file, including the helper and context objects. A
        // property never read or written through this instance prints its Java default, for
        // example vip as 0 rather than the -1 that getVip returns for a missing key.
        return "MyUser{" +
                "userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", giftcoin=" + giftcoin +
                ", buycoin=" + buycoin +
                ", totalused='" + totalused + '\'' +
                ", mSharedPrefUtil=" + mSharedPrefUtil +
                ", mContext=" + mContext +
                ", activated=" + activated +
                ", uuid='" + uuid + '\'' +
                ", mail='" + mail + '\'' +
                ", gamepic_url='" + gamepic_url + '\'' +
                ", testTime=" + testTime +
                ", netLevel=" + netLevel +
                ", bandWidth=" + bandWidth +
                ", userlevel=" + userlevel +
                ", delay=" + delay +
                ", selectServerID=" + selectServerID +
                ", startGameCount=" + startGameCount +
                ", gsm='" + gsm + '\'' +
                ", gsm_bak='" + gsm_bak + '\'' +
                ", gsm_port=" + gsm_port +
                ", vbufPermission='" + vbufPermission + '\'' +
                ", exp=" + exp +
                ", next_exp=" + next_exp +
                ", versionCode=" + versionCode +
                ", Token='" + Token + '\'' +
                ", phone='" + phone + '\'' +
                ", showCodePage=" + showCodePage +
                ", ReportSuccess=" + ReportSuccess +
                ", device_id=" + device_id +
                ", cat_cache='" + cat_cache + '\'' +
                ", tcp=" + tcp +
                ", onceLogin=" + onceLogin +
                ", vip=" + vip +
                ", vip_validity_time=" + vip_validity_time +
                ", mycoin=" + mycoin +
                ", BBSid=" + BBSid +
                ", positionid=" + positionid +
                ", isNewPerson=" + isNewPerson +
                ", system_announcent_id=" + system_announcent_id +
                ", system_announcent_game_id=" + system_announcent_game_id +
                ", showServerweihu_Id=" + showServerweihu_Id +
                ", series=" + series +
                ", stage=" + stage +
                ", sign=" + sign +
                ", res='" + res + '\'' +
                ", ns_id='" + ns_id + '\'' +
                ", GsmCityName='" + GsmCityName + '\'' +
                ", binding_code=" + binding_code +
                ", privilege_game='" + privilege_game + '\'' +
                ", heardimgurl='" + heardimgurl + '\'' +
                ", sex='" + sex + '\'' +
                ", key='" + key + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", servierRegionId=" + servierRegionId +
                '}';
    }
}

/*
 * Holds one user's profile, team and company fields, all strings except the boolean
 * is_team_creater, with a getter and setter per field. Most getters return the stored value
 * unchanged. A few substitute defaults for absent values: "#" for a missing wx_headimgurl, "0" or
 * 0 for a missing score, and "0.00" for a missing jine. getdispaly_name picks the first non-empty
 * of four name fields. Setters always store raw values, so these defaults apply only on reading
 * and never change what is held.
 */
package com.brivodex.shop.model;

public class UserInfo {
    /**
     * token
     * guid
     * username
     * user_nicename
     * wx_nickname
     * wx_unionid
     * wx_headimgurl
     * mobile
     * status
     * create_time
     * last_login_time
     * last_login_ip
     * wx_sex
     * wx_province
     * wx_city
     * wx_country
     * region
     * qq
     * company_id
     * score
     * user_zhifubao
     * user_zhifubao_name
     * jine
     */
    private String token;
    private String guid;
    private String username;
    private String user_nicename;
    private String wx_nickname;
    private String wx_unionid;
    private String wx_headimgurl;
    /**
     * Starts as the empty string rather than null, so getMobile returns "" on an object whose
     * mobile was never set. setMobile(null) still stores null.
     */
    private String mobile="";
    private String status;
    private String create_time;
    private String last_login_time;
    private String last_login_ip;
    private String wx_sex;
    private String wx_province;
    private String wx_city;
    private String wx_country;
    private String region;
    private String qq;
    private String company_id;
    private String score;
    /**
     * Kept apart from score. getUse_score applies no default and can return null, unlike getScore.
     */
    private String  use_score;
    private String user_zhifubao;
    private String user_zhifubao_name;
    private String jine;
    private String tuijianren_guid;
    private String parent_id;
    private String team_name;
    private String status_daili;
    /**
     * A primitive boolean, so it reads false until set and can never be null.
     */
    private boolean is_team_creater;
    private String team_id;
    /**
     * Like use_score, this is returned raw by getInit_score with no default substituted.
     */
    private String init_score;
    private String daili_jihuo_time;
    private String  last_pay_time;
    private String sex;
    private String email;
    private String level_name;
    private String is_update_jinpai;
    private String is_old;
    private String company_tel;
    private String company_legal_person;
    /**
     * 团队信息
     */
    private String team_leader_name;
    private String team_leader_mobile;

    private String openid;




    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public void setWx_nickname(String wx_nickname) {
        this.wx_nickname = wx_nickname;
    }

    public String getWx_unionid() {
        return wx_unionid;
    }

    public void setWx_unionid(String wx_unionid) {
        this.wx_unionid = wx_unionid;
    }

    /**
     * Returns "#" when the stored value is null, empty or the four-letter text "null", so callers
     * always get a non-empty string. For example, "null" gives "#", while any other text comes
     * back unchanged.
     */
    public String getWx_headimgurl() {
        return wx_headimgurl==null||"".equals(wx_headimgurl)||"null".equals(wx_headimgurl)?"#":wx_headimgurl;
    }

    /**
     * Stores the value as given; the "#" substitution happens only in the getter.
     */
    public void setWx_headimgurl(String wx_headimgurl) {
        this.wx_headimgurl = wx_headimgurl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public String getWx_sex() {
        return wx_sex;
    }

    public void setWx_sex(String wx_sex) {
        this.wx_sex = wx_sex;
    }

    public String getWx_province() {
        return wx_province;
    }

    public void setWx_province(String wx_province) {
        this.wx_province = wx_province;
    }

    public String getWx_city() {
        return wx_city;
    }

    public void setWx_city(String wx_city) {
        this.wx_city = wx_city;
    }

    public String getWx_country() {
        return wx_country;
    }

    public void setWx_country(String wx_country) {
        this.wx_country = wx_country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    /**
     * Maps null or "" to "0"; any other text, even non-numeric text, is returned as stored.
     * "".equals(score) is tested first and cannot throw, because equals with a null argument just
     * returns false.
     */
    public String getScore() {
        return "".equals(score)||score==null?"0":score;
    }

    /**
     * Uses the same null and empty rule as getScore but parses the text. "35" gives 35, while text
     * Integer.valueOf cannot parse, such as "12.5" or " 7", throws NumberFormatException. The
     * Integer result is unboxed to int.
     */
    public int getintScore() {
        return "".equals(score)||score==null?0:Integer.valueOf(score);
    }

    /**
     * Stores raw text; getScore and getintScore apply the null and empty defaults only when
     * reading.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public String getUser_zhifubao() {
        return user_zhifubao;
    }

    public void setUser_zhifubao(String user_zhifubao) {
        this.user_zhifubao = user_zhifubao;
    }

    public String getUser_zhifubao_name() {
        return user_zhifubao_name;
    }

    public void setUser_zhifubao_name(String user_zhifubao_name) {
        this.user_zhifubao_name = user_zhifubao_name;
    }

    /**
     * Maps null, "" and exactly "0" to "0.00". Other values pass through unformatted, so "5" stays
     * "5" and "0.0" stays "0.0".
     */
    public String getJine() {
        return jine==null||"".equals(jine)||"0".equals(jine) ?"0.00":jine;
    }
    /**
     * Stored raw; the "0.00" substitution happens only in getJine.
     */
    public void setJine(String jine) {
        this.jine = jine;
    }


    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getStatus_daili() {
        return status_daili;
    }

    public void setStatus_daili(String status_daili) {
        this.status_daili = status_daili;
    }

    public String getInit_score() {
        return init_score;
    }

    public void setInit_score(String init_score) {
        this.init_score = init_score;
    }

    public String getUse_score() {
        return use_score;
    }

    public void setUse_score(String use_score) {
        this.use_score = use_score;
    }

    public String getDaili_jihuo_time() {
        return daili_jihuo_time;
    }

    public void setDaili_jihuo_time(String daili_jihuo_time) {
        this.daili_jihuo_time = daili_jihuo_time;
    }

    public String getLast_pay_time() {
        return last_pay_time;
    }

    public void setLast_pay_time(String last_pay_time) {
        this.last_pay_time = last_pay_time;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public boolean is_team_creater() {
        return is_team_creater;
    }

    public void setIs_team_creater(boolean is_team_creater) {
        this.is_team_creater = is_team_creater;
    }

    public String getIs_update_jinpai() {
        return is_update_jinpai;
    }

    public void setIs_update_jinpai(String is_update_jinpai) {
        this.is_update_jinpai = is_update_jinpai;
    }

    public String getIs_old() {
        return is_old;
    }

    public void setIs_old(String is_old) {
        this.is_old = is_old;
    }

    public String getTuijianren_guid() {
        return tuijianren_guid;
    }

    public void setTuijianren_guid(String tuijianren_guid) {
        this.tuijianren_guid = tuijianren_guid;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_leader_name() {
        return team_leader_name;
    }

    public void setTeam_leader_name(String team_leader_name) {
        this.team_leader_name = team_leader_name;
    }

    public String getTeam_leader_mobile() {
        return team_leader_mobile;
    }

    public void setTeam_leader_mobile(String team_leader_mobile) {
        this.team_leader_mobile = team_leader_mobile;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * Returns the first non-null, non-empty name in the order wx_nickname, user_zhifubao_name,
     * user_nicename, username, or "" when all four are absent. For example, wx_nickname "" and
     * user_zhifubao_name null with user_nicename "Lee" gives "Lee". A value made only of spaces
     * counts as present and is returned as is.
     */
    public String getdispaly_name() {
        String dispaly_name="";
        if(getWx_nickname()!=null&&!"".equals(getWx_nickname())){
            dispaly_name=getWx_nickname();
        }else if(getUser_zhifubao_name()!=null&&!"".equals(getUser_zhifubao_name())){
            dispaly_name=getUser_zhifubao_name();
        }else if(getUser_nicename()!=null&&!"".equals(getUser_nicename())){
            dispaly_name=getUser_nicename();
        }else if(getUsername()!=null&&!"".equals(getUsername())){
            dispaly_name=getUsername();
        }
        // The initial "" is the fallback and every branch assigns a non-null value, so this method
        // never returns null.
        return dispaly_name;
    }

    public String getCompany_legal_person() {
        return company_legal_person;
    }

    public void setCompany_legal_person(String company_legal_person) {
        this.company_legal_person = company_legal_person;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }
}

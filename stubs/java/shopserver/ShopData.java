// Stand-in for the shop's backend: the in-memory state of the replacement server (ShopServer),
// loaded by Gson from /shopserver/seed.json. Field names equal the JSON keys of the seed file.
package shopserver;

import java.util.ArrayList;
import java.util.List;

public class ShopData {
    public List<User> users = new ArrayList<>();
    public List<Team> teams = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<Level> levels = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Wechat> wechat = new ArrayList<>();
    public List<Payout> payouts = new ArrayList<>();
    public Version version = new Version();
    public WxPay wxpay = new WxPay();

    /** A shop user: the UserInfo fields the app reads plus password and wallet. */
    public static class User {
        public String token = "";
        public String guid = "";
        public String username = "";
        public String user_nicename = "";
        public String wx_nickname = "";
        public String wx_unionid = "";
        public String wx_headimgurl = "";
        public String mobile = "";
        public String status = "1";
        public String create_time = "";
        public String last_login_time = "";
        public String last_login_ip = "";
        public String wx_sex = "";
        public String wx_province = "";
        public String wx_city = "";
        public String wx_country = "";
        public String region = "";
        public String qq = "";
        public String company_id = "";
        public String score = "0";
        public String use_score = "0";
        public String user_zhifubao = "";
        public String user_zhifubao_name = "";
        public String jine = "0.00";
        public String tuijianren_guid = "";
        public String parent_id = "";
        public String team_name = "";
        public String status_daili = "0";
        public boolean is_team_creater;
        public String team_id = "";
        public String init_score = "0";
        public String daili_jihuo_time = "";
        public String last_pay_time = "";
        public String sex = "";
        public String email = "";
        public String level_name = "";
        public String is_update_jinpai = "0";
        public String is_old = "0";
        public String company_tel = "";
        public String company_legal_person = "";
        public String team_leader_name = "";
        public String team_leader_mobile = "";
        public String openid = "";
        // not sent to the app
        public String password = "";
        public String daili_level = "";
        public String all = "0.00";
        public String ketixian = "0.00";
        public String weijiesuan = "0.00";
        public String yitixian = "0.00";
        public String fukuanzhong = "0";
        public List<String> sys_teams = new ArrayList<>();
    }

    /** A team; picture is an image file name, creator the creator's guid ("" for system teams). */
    public static class Team {
        public String id = "";
        public String sn = "";
        public String name = "";
        public String description = "";
        public String picture = "";
        public String creator = "";
        public boolean system;
    }

    public static class Company {
        public String id = "";
        public String company_name = "";
        public String company_tel = "";
        public String company_legal_person = "";
    }

    /** A franchise level: "1" team manager, "3" advisor. */
    public static class Level {
        public String id = "";
        public String name = "";
        public String price = "0.00";
        public String remark = "";
    }

    public static class Product {
        public String product_id = "";
        public String product_name = "";
        public String pay_price = "0.00";
        public String orig_price = "0.00";
        public String price = "0.00";
        public String product_thumb = "";
        public List<Attr> attr = new ArrayList<>();
        public List<String> gallery = new ArrayList<>();
    }

    public static class Attr {
        public String attr_name = "";
        public String attr_value = "";
    }

    /** kind: "product", "chongzhi" (recharge) or "jiameng" (franchise); status "0" unpaid, "1" paid, "2" closed. */
    public static class Order {
        public String order_no = "";
        public String user = "";
        public String kind = "product";
        public String product_id = "";
        public String buy_num = "1";
        public String order_name = "";
        public String total_fee = "0.00";
        public String price = "0.00";
        public String original_price = "0.00";
        public String product_img = "";
        public String buyer_sign = "";
        public String remark = "";
        public String create_time = "";
        public String pay_time = "";
        public String status = "0";
        public String payment_type = "";
        public String prepayid = "";
        // franchise orders: what the payment applies
        public String daili_level = "";
        public String company_id = "";
        public String tjr = "";
        public String user_nicename = "";
        public String user_zhifubao = "";
    }

    public static class Address {
        public String id = "";
        public String user = "";
        public String name = "";
        public String mobile = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String address = "";
    }

    /** A materials post; files are image file names (at most 9). */
    public static class Post {
        public String id = "";
        public String content = "";
        public String category_id = "";
        public String create_time = "";
        public String comment = "";
        public List<String> files = new ArrayList<>();
    }

    /** A WeChat identity; the OAuth code "wxcode_" + unionid stands for it. */
    public static class Wechat {
        public String unionid = "";
        public String openid = "";
        public String nickname = "";
        public String headimgurl = "";
    }

    /** A withdrawal to Alipay, pending ("fukuanzhong") until paid out. */
    public static class Payout {
        public String user = "";
        public String amount = "0.00";
        public String account = "";
        public String name = "";
        public String create_time = "";
        public String status = "fukuanzhong";
    }

    public static class Version {
        public String v = "1.0";
        public String updateUrl = "";
        public String remark = "";
        public String isForce = "0";
    }

    /** What WeChat Pay's prepay answer is generated from. */
    public static class WxPay {
        public String appid = "";
        public String partnerid = "";
        public String key = "";
    }
}

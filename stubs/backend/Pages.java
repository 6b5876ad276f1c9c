// Stands in for the web pages the guide app opens in its WebViews (login, register, forget password,
// about, help) and for the handlers of their forms.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Pages are plain HTML. A form's script posts the form to its handler under {@link #DO}, which
 * answers (text/plain) with the URL the page then navigates to; the app's WebViewClient reads
 * status/token/pwd/phone from that URL. Handlers take their fields from the query or a form body.
 */
public class Pages {

    static final String ACCOUNT = "/travel/view/account/html/";
    static final String DO = "/travel/view/account/do/";
    static final String COMMON = "/view/common/html/";

    private static final String SCRIPT = "<script>function go(f,a){fetch(a,{method:'POST',"
            + "body:new URLSearchParams(new FormData(f))}).then(function(r){return r.text();})"
            + ".then(function(u){location.href=u;});return false;}</script>";

    private interface Page {
        String render(Map<String, String> q);
    }

    private interface Action {
        /** Returns the query of the answer URL after "?"; a Status becomes "status=code". */
        String run(Map<String, String> p);
    }

    private final GuideBackend b;

    Pages(GuideBackend backend) {
        this.b = backend;
        page(ACCOUNT + "login.html", new Page() {
            public String render(Map<String, String> q) {
                return html("登录", form("login", hidden("did", q.get("did"))
                        + field("手机号", "phone", "tel") + field("密码", "password", "password"), "登录")
                        + "<p><a href=\"forget_pwd.html\">忘记密码</a> <a href=\"register1.html?did=\">注册</a></p>");
            }
        });
        page(ACCOUNT + "register1.html", new Page() {
            public String render(Map<String, String> q) {
                return html("注册", form("register1", hidden("did", q.get("did"))
                        + field("手机号", "phone", "tel"), "下一步"));
            }
        });
        page(ACCOUNT + "register2.html", new Page() {
            public String render(Map<String, String> q) {
                return html("设置密码", form("register2", hidden("phone", q.get("phone"))
                        + hidden("did", q.get("did")) + field("密码", "password", "password"), "注册"));
            }
        });
        page(ACCOUNT + "forget_pwd.html", new Page() {
            public String render(Map<String, String> q) {
                return html("找回密码", form("forget_pwd", field("手机号", "phone", "tel")
                        + field("新密码", "password", "password"), "确定"));
            }
        });
        page(COMMON + "about_us/html/about.html", new Page() {
            public String render(Map<String, String> q) {
                return html("关于我们", "<p>导游端：为游客提供向导服务，接单、行程与聊天。</p><p>当前最新版本："
                        + esc(b.storage().versionName()) + "</p>");
            }
        });
        page(COMMON + "use_help/html/use_help.html", new Page() {
            public String render(Map<String, String> q) {
                return html("使用帮助", "<ol><li>注册并登录导游账号。</li><li>提交认证资料，等待审核。</li>"
                        + "<li>设置可接单日期，开启接单。</li><li>在订单中查看并处理游客的预订。</li></ol>");
            }
        });
        page(COMMON + "common_problem/common_problem.html", new Page() {
            public String render(Map<String, String> q) {
                return html("常见问题", "<dl><dt>忘记密码怎么办？</dt><dd>在登录页点“忘记密码”重设。</dd>"
                        + "<dt>为什么接不到订单？</dt><dd>请确认认证已通过并已开启接单。</dd></dl>");
            }
        });

        action("login", "login.html", new Action() {
            public String run(Map<String, String> p) {
                Accounts.Session s = b.accounts().login(p.get("phone"), p.get("password"));
                return "status=0&token=" + enc(s.token) + "&pwd=" + enc(s.secret);
            }
        });
        action("register1", "register1.html", new Action() {
            public String run(Map<String, String> p) {
                String phone = p.get("phone");
                if (phone.isEmpty()) {
                    throw new GuideBackend.Status(1);
                }
                if (b.accounts().findByPhone(phone) != null) {
                    throw new GuideBackend.Status(3);
                }
                return "status=0&phone=" + enc(phone);
            }
        });
        action("register2", "register2.html", new Action() {
            public String run(Map<String, String> p) {
                Accounts.User u = b.accounts().register(p.get("phone"), p.get("password"));
                Accounts.Session s = b.accounts().open(u);
                return "status=0&token=" + enc(s.token) + "&pwd=" + enc(s.secret);
            }
        });
        action("forget_pwd", "forget_pwd.html", new Action() {
            public String run(Map<String, String> p) {
                b.accounts().resetPassword(p.get("phone"), p.get("password"));
                return "status=0";
            }
        });
    }

    private void page(String path, final Page page) {
        b.page(path, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = params(ex.getRequestURI().getRawQuery(), "");
                GuideBackend.send(ex, 200, "text/html; charset=utf-8", page.render(q));
            }
        });
    }

    /** Handler DO+name; answers ACCOUNT+target+"?"+query, or "?status=<code>" on failure. */
    private void action(String name, final String target, final Action action) {
        b.page(DO + name, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String form = new String(GuideBackend.readBody(ex), StandardCharsets.UTF_8);
                Map<String, String> p = params(ex.getRequestURI().getRawQuery(), form);
                String query;
                try {
                    query = action.run(p);
                } catch (GuideBackend.Status st) {
                    query = "status=" + st.code;
                }
                GuideBackend.send(ex, 200, "text/plain; charset=utf-8",
                        b.webBaseUrl() + ACCOUNT + target + "?" + query);
            }
        });
    }

    /** Fields of a query and a urlencoded body; absent fields read as "". */
    static Map<String, String> params(String query, String form) {
        Map<String, String> m = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8).trim());
            }
        }
        return m;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title>"
                + SCRIPT + "</head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String form(String action, String fields, String submit) {
        return "<form onsubmit=\"return go(this,'" + DO + action + "')\">" + fields
                + "<button type=\"submit\">" + submit + "</button></form>";
    }

    private static String field(String label, String name, String type) {
        return "<p>" + label + " <input name=\"" + name + "\" type=\"" + type + "\"></p>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }
}

/*
 * Stand-in for the wallet and payment servers, on this machine. It keeps users (known by their
 * BDUSS cookie) with their payees, bound cards, payment password and transfers waiting, and the
 * accounts payees are looked up in; it answers the wallet beans' requests from that state as
 * {"ret": code, "msg": text, "content": {...}}. Payment is not done: orders are created and every
 * payment answers unpaid (paymentState); a request without a known user answers ret 5003.
 * Card transfers go to the banks added, which know their cards by number prefix, up to
 * singleMaxAmount yuan each.
 */
package com.baidu.wallet.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WalletServer {
    /** A payee account: registered with passport or not, and its verified name, if any. */
    public static final class Account {
        public final boolean registered;
        public final String trueName;

        public Account(boolean registered, String trueName) {
            this.registered = registered;
            this.trueName = trueName;
        }
    }

    public static final class User {
        public String payPassword;
        public String recvCreateTime = "";
        public int waitingRecv;
        public final List<String[]> cards = new ArrayList<>();
        /** recv_type ("1" card, "10" wallet account), card or account, bank code, bank name, name. */
        public final List<String[]> payees = new ArrayList<>();
        public final List<Map<String, String>> orders = new ArrayList<>();
    }

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    /** code, name, index letter ("#" listed first), card number prefix. */
    private final List<String[]> banks = new ArrayList<>();
    public volatile String singleMaxAmount = "50000.00";

    public WalletServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User addUser(String bduss) {
        User u = new User();
        users.put(bduss, u);
        return u;
    }

    public synchronized void addAccount(String phoneOrEmail, Account account) {
        accounts.put(phoneOrEmail, account);
    }

    public synchronized void addBank(String code, String name, String letter, String cardPrefix) {
        banks.add(new String[] {code, name, letter, cardPrefix});
    }

    /** The payment state of an order: "1" unpaid. */
    protected String paymentState(Map<String, String> order) {
        return "1";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery(), "utf-8");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String charset = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : "utf-8";
        p.putAll(form(read(ex.getRequestBody()), charset));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        User user = cookie != null && cookie.startsWith("BDUSS=") ? users.get(cookie.substring(6)) : null;
        JSONObject reply = new JSONObject();
        try {
            if (user == null) {
                reply.put("ret", 5003).put("msg", "not logged in");
            } else {
                JSONObject content = answer(path, p, user);
                if (content == null) {
                    reply.put("ret", 404).put("msg", "unknown request " + path);
                } else if (content.has("ret")) {
                    reply = content;
                } else {
                    reply.put("ret", 0).put("msg", "").put("content", content);
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> p, User user) throws Exception {
        if (path.endsWith("/transfer/0/payee_list/0")) {
            JSONArray list = new JSONArray();
            for (String[] payee : user.payees) {
                list.put(new JSONObject().put("recv_type", payee[0]).put("recv_card_num", payee[1])
                        .put("recv_bank_code", payee[2]).put("recv_bank_name", payee[3]).put("recv_name", payee[4]));
            }
            return new JSONObject().put("payee", list);
        }
        if (path.endsWith("/transfer/0/start/0")) {
            String name = p.get("username");
            Account account = accounts.get(name);
            JSONObject info = new JSONObject().put("payee_username", name);
            if (account == null || !account.registered) {
                info.put("payee_recv_type", "3");
            } else {
                info.put("payee_recv_type", "1");
                if (account.trueName != null) {
                    info.put("payee_true_name", account.trueName);
                }
            }
            return new JSONObject().put("payee_info", info);
        }
        if (path.endsWith("/_u/wireless/user_info")) {
            JSONArray cards = new JSONArray();
            for (String[] card : user.cards) {
                cards.put(new JSONObject().put("bank_name", card[0]).put("card_no", card[1]));
            }
            return new JSONObject()
                    .put("user", new JSONObject().put("has_mobile_pwd", user.payPassword != null ? "1" : "0")
                            .put("account", new JSONObject().put("recv_create_time", user.recvCreateTime)))
                    .put("pay", new JSONObject().put("easypay", new JSONObject().put("bind_card_arr", cards)));
        }
        if (path.endsWith("/transfer/waiting_recv_count")) {
            return new JSONObject().put("count", String.valueOf(user.waitingRecv));
        }
        if (path.endsWith("/interbank/0/transfer_bank_query/0")) {
            JSONArray list = new JSONArray();
            for (String[] bank : banks) {
                list.put(new JSONObject().put("bank_code", bank[0]).put("display_name", bank[1]).put("display_letter", bank[2]));
            }
            return new JSONObject().put("banks", list);
        }
        if (path.endsWith("/_u/wireless/transfer_map")) {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(p.get("key")), "AES"));
            String card = new String(c.doFinal(Base64.getDecoder().decode(p.get("card_no"))), "UTF-8");
            for (String[] bank : banks) {
                if (card.startsWith(bank[3])) {
                    return new JSONObject().put("bank_code", bank[0]).put("bank_name", bank[1]);
                }
            }
            return new JSONObject().put("ret", 15501).put("msg", "card not recognised");
        }
        if (path.endsWith("/interbank/0/start/0")) {
            return new JSONObject().put("single_max_amount", singleMaxAmount);
        }
        if (path.endsWith("/_u/wireless/interbank/create")
                && new BigDecimal(p.get("pay_amount")).compareTo(new BigDecimal(singleMaxAmount)) > 0) {
            return new JSONObject().put("ret", 15502).put("msg", "over the single transfer limit " + singleMaxAmount);
        }
        if (path.endsWith("/_u/wireless/transfer/create") || path.endsWith("/_u/wireless/interbank/create")) {
            Map<String, String> order = new HashMap<>(p);
            order.put("order_no", String.valueOf(user.orders.size() + 1));
            user.orders.add(order);
            return new JSONObject().put("order_no", order.get("order_no")).put("pay_state", paymentState(order));
        }
        if (path.endsWith("/scancode/open")) {
            if (user.payPassword == null) {
                user.payPassword = p.get("pwd");
            } else if (!user.payPassword.equals(p.get("pwd"))) {
                return new JSONObject().put("ret", 15414).put("msg", "wrong password");
            }
            JSONArray items = new JSONArray();
            for (String[] card : user.cards) {
                items.put(new JSONObject().put("channel_id", card[1]).put("name", card[0]).put("status", "1"));
            }
            return new JSONObject().put("seed", java.util.UUID.randomUUID().toString()).put("items", items);
        }
        if (path.endsWith("/scancode/pay")) {
            if (user.payPassword == null || !user.payPassword.equals(p.get("pwd"))) {
                return new JSONObject().put("ret", 15414).put("msg", "wrong password");
            }
            Map<String, String> order = new HashMap<>(p);
            user.orders.add(order);
            return new JSONObject().put("orderNo", p.get("order_no")).put("bankNo", "1")
                    .put("payState", "0".equals(paymentState(order)) ? "0" : "2");
        }
        if (path.endsWith("/_u/wireless/pay_query")) {
            for (Map<String, String> order : user.orders) {
                if (order.get("order_no") != null && order.get("order_no").equals(p.get("order_no"))) {
                    return new JSONObject().put("trans_state", paymentState(order));
                }
            }
            return new JSONObject().put("ret", 404).put("msg", "no such order");
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toString("ISO-8859-1");
    }

    private static Map<String, String> form(String query, String charset) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return map;
    }
}

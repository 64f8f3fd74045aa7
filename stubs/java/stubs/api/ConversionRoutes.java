/*
 * Stand-in for the withdrawal side of the app's API server (see ApiServer): the income-to-cash
 * chain (CONVERSION_*): rate and limits, WeChat and phone binding with voice codes, the withdrawal
 * token and the withdrawal itself, whose secret is RSA-encrypted with the public key of the asset
 * rsa_public_key.pem; the private half lies only here. Points are AccountRoutes.account(uid)[0].
 */
package stubs.api;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class ConversionRoutes {

    /** Points that make one unit of money. */
    public static final int POINTS_PER_MONEY = 10;
    public static final int MIN_MONEY = 10;
    public static final int DAILY_MONEY = 100;
    public static final int WRONG_CODE = 1102;
    public static final int REFUSED = 1103;

    private static final String PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC/sDtNlECWrbCw"
            + "c8Y3PTLFsHg7K+3lTJjGTZdnki5AGqM6/yBCAcH70TujP7GJtV2ZXO6c8w5ZYmWo"
            + "++YT8eModJ6I//HUb0FXY/Yiww7bQJhMzfFAO40Trn9d3SIOKWYMjLAgcgXoAL7S"
            + "+frUftHx0o1V4vmxutO5n/99eO/G2hJq55WL51Lom9mFJXNM8MtZc9l+Xhlv9sqm"
            + "R1OjUQrUmahvnw2mwePx0UmFMyB+09nxH24BiYMLyNoxgb3N7xlwu5Q1HkrNn4+K"
            + "virSVMSm3DSHXzsw5W2NFhkFmudjBYCWlR+GfAkpJTkoDMkndNxgvzWd/DHULv4U"
            + "5V+mKuWTAgMBAAECggEABps5mqrerv1oIYIGoCYTzIxlww74hqE6grBvOg/nrX3o"
            + "MkL+BvMDOdKJjk7GUktV4SXlc133w0zeLry/vork8U1Tnr/IwzGHvE34UFUN+1sh"
            + "Oe8UaXT5SmcGgg2k/Cf2bxL03v65sA1BMQmR2ND7cKzOV4TDEO+yFwD/T9ZjLSSM"
            + "80fXyY9LSR4PoK3tt5irdxdI8rtbX7ORtHUIPW1haZuPU4T5Ykp3KgPNO+LxZOEQ"
            + "hP00pTwTQPGgUTshKbdJE9bibWqXKeRORSuA+ZEzREHeKAzYgYw2as26q2oeIzlh"
            + "NFRAttJ79r9/5cK22s+b3sUmLvtNTWCxLxvgewAlgQKBgQDgpOMFfGL+g95iyrJh"
            + "f8ZH2piaCfzWAIYGj1noGHEY904MfzlzTE9l2jWjNLTLWdWAKE01cVCpfmlV3NI5"
            + "kSVSDOiuKS5XBR6q5qf+zMNvhLF9yP2mJ+BrZ9Auv75sIG2NpZBwF5jo00y1MSLu"
            + "HuvFVgZuvpOBmLqTTD/GopMQGQKBgQDaccDQlOkILnxlpKmnsT2Cna0ADqP4vKHf"
            + "SdjwjY/7WUGHfalaqc2a5um2q8A6Q9iQG0oGuAlXn48g3wZKkHVwSr3wIz7sUtcD"
            + "mtF4hN4osIvDOHMMmnfdYiiU6SJtDcF1d84DG7XGu08l+aPRCZ3KwhFgjG0J6+PO"
            + "Po12/N9oiwKBgQDNiM9Vo5sHdyuvg/l1j2yhLXXV6jF0s4Hs2pfN7R79UrgMYxLz"
            + "VOyIKgBNVNnd/FGFMlqB/S1qBojl0GZf2VcmHT1+q5sEb2DByMwIKtzdWbDzf0Pk"
            + "FDQW0SL+wty9HWZe5Q6kIFL9IubaGRz2dUAOi0jTZnabalu6jVcErJaVcQKBgBOe"
            + "b9DL7vn7ItUGKu6SrpGSk70Tk4p9dpRVT5SbQjky1P3UPWeVJJAq+Qac+lDBUyvu"
            + "J4He+YfTHsm2/huoScPiEpkEsVwMPJ9oQjPuyv0gjgzkfwC8xtMtQ7PMFHly6NMi"
            + "BXCmBndozzz75Mibcn6JW4IuWoSvmPAnEhGDuJTtAoGAbh2D9iedQYntFc3IN5Ue"
            + "wXKKKmG5IgDRWVF8ppLR/914OhpZcZu07ClCTDDmvdj6obl4Tqy0640OGKT47w/3"
            + "7Nbj40pB2z+T989877JrFBLZMzfb+Lw9dT5af712D1lSzqYdjTO0a1+DiUh/hhbr"
            + "/uySFgLqsDoLlJDoT2ygQSM=";

    private static class Binding {
        volatile String wxAccount;
        volatile String wxImage;
        volatile String phone;
        volatile int withdrawnToday;
    }

    private static final Map<Integer, Binding> bindings = new ConcurrentHashMap<>();
    private static final Map<String, String[]> voiceCodes = new ConcurrentHashMap<>();
    /** Per user: the token and the "amount#orderId" it was signed for. */
    private static final Map<Integer, String[]> withdrawTokens = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    /** The last voice code sent for a phone (what the user would hear), or null. */
    public static String lastCode(String phone) {
        String[] c = voiceCodes.get(phone);
        return c == null ? null : c[1];
    }

    /** A WeChat account bound as CONVERSION_BIND binds it (the app gets none where WeChat is missing). */
    public static void bindWeChat(int uid, String name, String image) {
        binding(uid).wxAccount = name;
        binding(uid).wxImage = image;
    }

    /** A phone bound as CONVERSION_BIND_PHONE binds it. */
    public static void bindPhone(int uid, String phone) {
        binding(uid).phone = phone;
    }

    private static Binding binding(int uid) {
        Binding b = bindings.get(uid);
        if (b == null) {
            bindings.putIfAbsent(uid, new Binding());
            b = bindings.get(uid);
        }
        return b;
    }

    static void install(ApiServer s) {
        s.route("CONVERSION_RATE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                return rate(AccountRoutes.checkSession(r));
            }
        });
        s.route("CONVERSION_IS_BIND", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Binding b = binding(AccountRoutes.checkSession(r));
                Map<String, Object> m = new LinkedHashMap<>();
                // 0 no WeChat account, 2 no phone yet, 3 ready to withdraw (1, the official account not
                // followed, is not known here)
                m.put("bind", b.wxAccount == null ? 0 : b.phone == null ? 2 : 3);
                m.put("account", b.wxAccount == null ? "" : b.wxAccount);
                m.put("image", b.wxImage == null ? "" : b.wxImage);
                return m;
            }
        });
        s.route("CONVERSION_BIND", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Binding b = binding(AccountRoutes.checkSession(r));
                if (empty(r.param("unionid")) || empty(r.param("secret"))) {
                    throw new ApiServer.ApiError(499, "no WeChat account");
                }
                b.wxAccount = r.param("name");
                b.wxImage = r.param("image");
                Map<String, Object> m = new LinkedHashMap<>();
                // the phone is bound next, unless it is already
                m.put("next", b.phone == null);
                return m;
            }
        });
        s.route("CONVERSION_IS_PHONE_BIND", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                AccountRoutes.checkSession(r);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bind", phoneOwner(r.param("phone")) != 0);
                return m;
            }
        });
        s.route("CONVERSION_VOICE_CODE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) throws Exception {
                int uid = AccountRoutes.checkSession(r);
                String phone = r.param("phone");
                if (empty(phone)) {
                    throw new ApiServer.ApiError(499, "no phone");
                }
                // the app sends the number RSA-encrypted, with random padding each time: keep the plain number
                phone = decrypt(phone);
                int owner = phoneOwner(phone);
                if (owner != 0 && owner != uid) {
                    throw new ApiServer.ApiError(REFUSED, "phone bound to another account");
                }
                String requestId = UUID.randomUUID().toString();
                String code = String.format("%04d", random.nextInt(10000));
                voiceCodes.put(phone, new String[]{requestId, code});
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bind", owner != 0);
                m.put("request_id", requestId);
                return m;
            }
        });
        s.route("CONVERSION_BIND_PHONE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) throws Exception {
                int uid = AccountRoutes.checkSession(r);
                String phone = empty(r.param("phone")) ? null : decrypt(r.param("phone"));
                String[] sent = phone == null ? null : voiceCodes.get(phone);
                if (sent == null || !sent[0].equals(r.param("request_id")) || !sent[1].equals(r.param("code"))) {
                    throw new ApiServer.ApiError(WRONG_CODE, "wrong code");
                }
                voiceCodes.remove(phone);
                binding(uid).phone = phone;
                return null;
            }
        });
        s.route("CONVERSION_TOKEN", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                // signed amount#orderId#uid#session (nonce is the amount, timestamp the order id)
                String order = r.param("nonce") + "#" + r.param("timestamp");
                if (!AccountRoutes.md5(order + "#" + uid + "#" + r.session()).equals(r.param("secret"))) {
                    throw new ApiServer.ApiError(REFUSED, "wrong sign");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                withdrawTokens.put(uid, new String[]{token, order});
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("token", token);
                return m;
            }
        });
        s.route("CONVERSION_MONEY", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) throws Exception {
                int uid = AccountRoutes.checkSession(r);
                // amount#orderId#uid#session#device#token
                String[] parts = decrypt(r.param("secret")).split("#");
                String[] token = withdrawTokens.remove(uid);
                if (parts.length != 6 || token == null || !token[0].equals(parts[5])
                        || !token[1].equals(parts[0] + "#" + parts[1])
                        || !String.valueOf(uid).equals(parts[2]) || !parts[3].equals(r.session())) {
                    throw new ApiServer.ApiError(REFUSED, "withdrawal refused");
                }
                Binding b = binding(uid);
                if (b.wxAccount == null) {
                    throw new ApiServer.ApiError(REFUSED, "no WeChat account bound");
                }
                int amount = Integer.parseInt(parts[0]);
                int[] account = AccountRoutes.account(uid);
                if (amount < MIN_MONEY || amount > DAILY_MONEY - b.withdrawnToday
                        || amount * POINTS_PER_MONEY > account[0]) {
                    throw new ApiServer.ApiError(REFUSED, "amount out of limits");
                }
                account[0] -= amount * POINTS_PER_MONEY;
                b.withdrawnToday += amount;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("point", account[0]);
                m.put("money", amount);
                return m;
            }
        });
    }

    private static Map<String, Object> rate(int uid) {
        int points = AccountRoutes.account(uid)[0];
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("point", points);
        m.put("money", points / POINTS_PER_MONEY);
        m.put("today_money", DAILY_MONEY - binding(uid).withdrawnToday);
        m.put("min_money", MIN_MONEY);
        return m;
    }

    private static int phoneOwner(String phone) {
        if (phone != null) {
            for (Map.Entry<Integer, Binding> e : bindings.entrySet()) {
                if (phone.equals(e.getValue().phone)) {
                    return e.getKey();
                }
            }
        }
        return 0;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The plain text of a hex RSA ciphertext made with the asset's public key; REFUSED if it does not decrypt. */
    static String decrypt(String hex) throws Exception {
        if (empty(hex)) {
            throw new ApiServer.ApiError(REFUSED, "no secret");
        }
        byte[] data = new BigInteger("1" + hex, 16).toByteArray();
        byte[] cipherText = new byte[hex.length() / 2];
        System.arraycopy(data, data.length - cipherText.length, cipherText, 0, cipherText.length);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        try {
            return new String(cipher.doFinal(cipherText), "UTF-8");
        } catch (Exception e) {
            throw new ApiServer.ApiError(REFUSED, "secret does not decrypt");
        }
    }
}

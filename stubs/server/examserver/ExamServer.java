/*
 * Stand-in for two servers the Pilot Exams app talks to, for local runs and tests:
 *  - the app's own exam server (Constants.BASE_URL = http://127.0.0.1:<port>/api/ + endpoint name,
 *    plus the web pages under /api/webpage/), and
 *  - the outside pin-code lookup (Constants.POST_OFFICE_URL = http://127.0.0.1:<port>/pincode/<pin>).
 * Plain JDK HttpServer + Gson. All state (users, OTPs, sessions, profiles, purchases, answers,
 * scheduled-exam attempts) lives in memory, seeded from catalogue.json beside this class, and every
 * reply is computed from it. OTPs are printed on the console where an SMS gateway would send them.
 * Replies are one line {"status":N,"message":"...","data":...}; the logical status travels in the
 * body and the HTTP code is 200 for every known endpoint (404/405 for unknown paths/methods).
 */
package examserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ExamServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            CLOCK = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
    private static final String[] PROFILE = {"salutation", "first_name", "last_name", "gender", "dob",
            "email_id", "address", "city", "pin_code", "state", "country"};
    private static final Set<String> POSTS = Set.of("login", "register", "update_profile_detail", "add_exam",
            "submit_answer", "start_exam", "submit_answer_shedule", "add_student_package", "payment_transaction_response");
    private static final Set<String> GETS = Set.of("get_version_info", "login_success", "resend_otp", "get_gender_list",
            "get_salutation_list", "get_profile_detail", "get_dashboard_data", "logout", "get_package_list",
            "get_student_package_list", "get_subject_list", "subject_report", "get_list", "result",
            "attended_question_list", "attended_list", "get_notification_list");

    // ---- catalogue.json ----
    static final class Catalogue {
        List<Pkg> packages; List<Sched> scheduled_exams; List<Note> notifications; List<Seed> users;
        ArrayList<String> gender_list, salutation_list;
        Map<String, List<Map<String, String>>> pincodes; Map<String, List<String>> pages;
    }
    static final class Pkg { int package_id, mrp, mop, validity_days; String package_name, package_description, package_image; List<Subject> subjects; }
    static final class Subject { int subject_id; String subject_name; List<Question> questions; }
    static final class Question { int id, marks; String question, image, correct_answer, answer_remark; List<String> options; }
    static final class Sched { int scheduled_exam_id, duration_in_minutes, open_days; String exam_name; List<Question> questions; }
    static final class Note { int notification_id, hours_ago; String title, description; }
    static final class Seed { String mobile_no; List<Integer> package_ids; Map<String, String> profile; }

    // ---- state ----
    static final class User {
        final int id; final String mobile;
        String otp, deviceId = "", fcmId = "", latitude = "", longitude = "";
        Map<String, String> profile;                                   // null until registered
        final Map<Integer, LocalDate> owned = new LinkedHashMap<>();   // package_id -> expiry
        final Map<Integer, String> answers = new HashMap<>();          // practice question_id -> "1".."4"
        Exam lastExam;
        User(int id, String mobile) { this.id = id; this.mobile = mobile; }
    }
    static final class Exam { int id, answered; User user; Subject subject; LocalDateTime at; }
    static final class Payment { int id; User user; List<Pkg> pkgs; String amount, orderId, txnId, status = "Pending"; }
    static final class Attempt { int id; User user; Sched exam; LocalDateTime start, end; final Map<Integer, String> answers = new LinkedHashMap<>(); }
    static final class Fail extends RuntimeException { final int status; Fail(int status, String message) { super(message); this.status = status; } }
    static final class Reply { final int status; final String message; final Object data; Reply(int s, String m, Object d) { status = s; message = m; data = d; } }

    private final HttpServer http;
    private final String version;
    private final Catalogue cat;
    private final LocalDateTime started = LocalDateTime.now();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<Integer, Integer> sessions = new HashMap<>();      // active access_log_id -> login_id
    private final Map<Integer, Pkg> pkgs = new LinkedHashMap<>();
    private final Map<Integer, Subject> subjects = new HashMap<>();
    private final Map<Integer, Question> questions = new HashMap<>();
    private final Map<Integer, Sched> scheds = new LinkedHashMap<>();
    private final Map<Integer, Exam> exams = new HashMap<>();
    private final Map<Integer, Payment> payments = new HashMap<>();
    private final Map<Integer, Attempt> attempts = new LinkedHashMap<>();
    /** Tests' switch for an outage: "offline" drops each request unanswered, "proxy" answers a proxy's HTML error page. */
    public volatile String outage;
    private int nextLogin = 1, nextAccess = 1, nextExam = 1, nextPayment = 1, nextAttempt = 1;

    private ExamServer(int port, String version) throws IOException {
        this.version = version;
        try (InputStream in = ExamServer.class.getResourceAsStream("catalogue.json")) {
            if (in == null) throw new FileNotFoundException("catalogue.json not found beside ExamServer.class");
            cat = GSON.fromJson(new InputStreamReader(in, UTF_8), Catalogue.class);
        }
        for (Pkg p : cat.packages) {
            pkgs.put(p.package_id, p);
            for (Subject s : p.subjects) { subjects.put(s.subject_id, s); s.questions.forEach(q -> questions.put(q.id, q)); }
        }
        cat.scheduled_exams.forEach(e -> scheds.put(e.scheduled_exam_id, e));
        for (Seed s : cat.users) {
            User u = newUser(s.mobile_no);
            u.profile = new LinkedHashMap<>(s.profile);
            s.package_ids.forEach(id -> grant(u, pkgs.get(id)));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) whose get_version_info answers {@code version}. */
    public static ExamServer start(int port, String version) {
        try {
            ExamServer s = new ExamServer(port, version);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        ExamServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "4.0");
        System.out.println("Exam server: http://127.0.0.1:" + s.port() + "/api/  pin codes: http://127.0.0.1:" + s.port() + "/pincode/");
    }

    // ---- HTTP ----
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if ("offline".equals(outage)) return;
            if ("proxy".equals(outage)) { send(ex, 502, "text/html", "<html><body><h1>502 Bad Gateway</h1></body></html>"); return; }
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(method)) p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            List<String> page = path.startsWith("/api/webpage/") ? cat.pages.get(path.substring(13)) : null;
            if (path.startsWith("/pincode/")) {
                send(ex, 200, "application/json", GSON.toJson(pincode(path.substring(9))));
            } else if (page != null) {
                send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.get(0)
                        + "</title></head><body><h1>" + page.get(0) + "</h1><p>" + page.get(1) + "</p></body></html>");
            } else {
                String name = path.startsWith("/api/") ? path.substring(5) : path;
                boolean post = POSTS.contains(name), known = post || GETS.contains(name);
                Reply r = !known ? new Reply(404, "Not found: " + path, null)
                        : post != "POST".equals(method) ? new Reply(405, name + " expects " + (post ? "POST" : "GET"), null)
                        : api(name, p);
                System.out.println(method + " " + path + " -> " + r.status);
                send(ex, !known || r.status == 405 ? r.status : 200, "application/json", GSON.toJson(r));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", GSON.toJson(new Reply(500, "Server error: " + e, null)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private List<Map<String, Object>> pincode(String pin) {
        // Only the pin codes seeded in catalogue.json are known here, whereas the public pin-code
        // lookup answers for every Indian pin code; any other pin gets the one-element Error reply
        // with a null PostOffice that the lookup gives for an unknown pin.
        List<Map<String, String>> offices = pin.matches("\\d{6}") ? cat.pincodes.get(pin) : null;
        return List.of(offices == null ? m("Message", "No records found", "Status", "Error", "PostOffice", null)
                : m("Message", "Number of pincode(s) found:" + offices.size(), "Status", "Success", "PostOffice", offices));
    }

    // ---- endpoints ----
    private Reply api(String name, Map<String, String> p) {
        try {
            switch (name) {
                case "get_version_info":
                    return ok("Version info", m("version_info", m("version", version, "release_date", started.format(DAY))));
                case "login": {
                    String mobile = p.getOrDefault("mobile_no", "").trim();
                    if (!mobile.matches("\\d{10}")) throw new Fail(400, "Enter a valid 10-digit mobile number");
                    User u = users.containsKey(mobile) ? users.get(mobile) : newUser(mobile);
                    u.deviceId = p.getOrDefault("device_id", u.deviceId);
                    u.fcmId = p.getOrDefault("fcm_id", u.fcmId);
                    u.latitude = p.getOrDefault("latitude", u.latitude);
                    u.longitude = p.getOrDefault("longitude", u.longitude);
                    newOtp(u);
                    Map<String, Object> d = m("login_id", u.id, "mobile_no", u.mobile, "otp", u.otp);
                    if (u.profile == null) return new Reply(201, "OTP sent; new user, please register", d);
                    d.putAll(u.profile);
                    return ok("OTP sent", d);
                }
                case "login_success": {
                    User u = user(p);
                    sessions.put(nextAccess, u.id);
                    return ok("Login successful", m("access_log_id", nextAccess++));
                }
                case "resend_otp": {
                    User u = user(p);
                    newOtp(u);
                    return ok("OTP sent", m("login_id", str(u.id), "otp", u.otp));
                }
                case "logout": {
                    User u = user(p);
                    sessions.values().removeIf(id -> id == u.id);
                    return ok("Logged out", m("login_id", str(u.id), "access_log_id", p.getOrDefault("access_log_id", "")));
                }
                case "get_gender_list": return ok("Gender list", m("gender_list", cat.gender_list));
                case "get_salutation_list": return ok("Salutation list", m("salutation_list", cat.salutation_list));
                case "register": case "update_profile_detail": {
                    User u = user(p);
                    boolean register = name.equals("register");
                    if (!register && u.profile == null) throw new Fail(404, "Not registered yet");
                    Map<String, String> prof = new LinkedHashMap<>(u.profile == null ? Map.of() : u.profile);
                    for (String f : PROFILE) {
                        if (p.containsKey(f)) prof.put(f, p.get(f).trim());
                        if (prof.getOrDefault(f, "").isEmpty()) throw new Fail(400, f + " is required");
                    }
                    u.profile = prof;
                    u.fcmId = p.getOrDefault("fcm_id", u.fcmId);
                    u.latitude = p.getOrDefault("latitude", u.latitude);
                    u.longitude = p.getOrDefault("longitude", u.longitude);
                    Map<String, Object> d = m("mobile_no", u.mobile, "fcm_id", u.fcmId);
                    d.putAll(prof);
                    d.putAll(m("latitude", u.latitude, "longitude", u.longitude));
                    return ok(register ? "Registered" : "Profile updated", d);
                }
                case "get_profile_detail": {
                    User u = user(p);
                    if (u.profile == null) throw new Fail(404, "Not registered yet");
                    Map<String, Object> d = m("student_id", str(u.id), "mobile_no", u.mobile);
                    d.putAll(u.profile);
                    return ok("Profile", m("profile_dtl", d));
                }
                case "get_dashboard_data": {
                    User u = user(p);
                    if (!sessions.containsValue(u.id)) throw new Fail(401, "Not logged in");
                    Exam e = u.lastExam;
                    long examCount = exams.values().stream().filter(x -> x.user == u && x.answered > 0).count()
                            + attempts.values().stream().filter(a -> a.user == u).count();
                    return ok("Dashboard", m("student_package_count", str(activePackages(u).size()),
                            "student_subject_count", str(mySubjects(u).size()), "student_exam_count", str(examCount),
                            "device_id", u.deviceId, "last_exam_dtl", e == null ? null : m("exam_id", str(e.id),
                                    "exam_date", e.at.format(DAY), "exam_name", e.subject.subject_name,
                                    "subject_id", str(e.subject.subject_id), "total_questions", str(e.subject.questions.size()),
                                    "total_questions_attempted", str(attempted(u, e.subject)))));
                }
                case "get_package_list":
                    return ok("Packages", m("package_list", pkgs.values().stream().map(k -> m("package_id", str(k.package_id),
                            "package_name", k.package_name, "mrp", str(k.mrp), "discount", k.mrp > k.mop ? str(k.mrp - k.mop) : "",
                            "mop", str(k.mop), "package_description", k.package_description, "package_image", k.package_image)).collect(Collectors.toList())));
                case "get_student_package_list": {
                    User u = user(p);
                    return ok("My packages", m("student_package_list", u.owned.entrySet().stream().map(o -> {
                        Pkg k = pkgs.get(o.getKey());
                        return m("package_id", str(k.package_id), "package_name", k.package_name, "package_description", k.package_description,
                                "package_expiry_date", o.getValue().format(DAY), "package_image", k.package_image);
                    }).collect(Collectors.toList())));
                }
                case "get_subject_list": {
                    User u = user(p);
                    return ok("My subjects", m("subject_list", mySubjects(u).entrySet().stream().map(o -> {
                        Subject s = o.getKey();
                        int total = s.questions.size(), done = attempted(u, s);
                        return m("subject_id", str(s.subject_id), "subject_name", s.subject_name, "total_questions", str(total),
                                "total_questions_attempted", str(done), "total_questions_remaining", str(total - done),
                                "expiry_date", o.getValue().format(DAY));
                    }).collect(Collectors.toList())));
                }
                case "add_exam": {
                    User u = user(p);
                    Subject s = subjects.get(num(p, "subject_id"));
                    if (s == null) throw new Fail(404, "Unknown subject");
                    if (!mySubjects(u).containsKey(s)) throw new Fail(403, "Subject is not in your active packages");
                    List<Question> left = s.questions.stream().filter(q -> !u.answers.containsKey(q.id)).collect(Collectors.toList());
                    if (left.isEmpty()) throw new Fail(201, "All questions of this subject are attempted");
                    Exam e = new Exam();
                    e.id = nextExam++; e.user = u; e.subject = s; e.at = LocalDateTime.now();
                    exams.put(e.id, e);
                    u.lastExam = e;
                    return ok("Exam started", m("exam_id", e.id, "total_questions", str(s.questions.size()),
                            "total_questions_attempted", str(s.questions.size() - left.size()), "total_questions_remaining", str(left.size()),
                            "name", s.subject_name, "remaining_questions_list",
                            left.stream().map(q -> question(q, "question_id")).collect(Collectors.toList())));
                }
                case "submit_answer": {
                    User u = user(p);
                    Exam e = exams.get(num(p, "exam_id"));
                    if (e == null || e.user != u) throw new Fail(404, "Unknown exam");
                    Question q = questions.get(num(p, "question_id"));
                    if (q == null || !e.subject.questions.contains(q)) throw new Fail(404, "Question is not in this exam");
                    String a = answer(p);
                    if (u.answers.put(q.id, a) == null) e.answered++;
                    return ok("Answer submitted", m("login_id", str(u.id), "exam_id", str(e.id), "question_id", str(q.id),
                            "answer", a, "stop_exam", p.getOrDefault("stop_exam", "")));
                }
                case "subject_report": {
                    User u = user(p);
                    Subject s = subjects.get(num(p, "subject_id"));
                    if (s == null) throw new Fail(404, "Unknown subject");
                    return ok("Subject report", m("question_list", s.questions.stream().filter(q -> u.answers.containsKey(q.id))
                            .map(q -> answered(q, u.answers.get(q.id), false)).collect(Collectors.toList())));
                }
                case "get_list":
                    user(p);
                    return ok("Scheduled exams", m("exam_list", scheds.values().stream().map(e -> m("scheduled_exam_id", str(e.scheduled_exam_id),
                            "exam_name", e.exam_name, "exam_start_date", started.format(DAY), "exam_end_date", started.plusDays(e.open_days).format(DAY),
                            "total_questions", str(e.questions.size()), "duration_in_minutes", str(e.duration_in_minutes))).collect(Collectors.toList())));
                case "start_exam": {
                    User u = user(p);
                    Sched s = scheds.get(num(p, "scheduled_exam_id"));
                    if (s == null) throw new Fail(404, "Unknown scheduled exam");
                    if (attempts.values().stream().anyMatch(a -> a.user == u && a.exam == s)) throw new Fail(406, "You have already attended this exam");
                    if (LocalDate.now().isAfter(started.toLocalDate().plusDays(s.open_days))) throw new Fail(403, "This exam is closed");
                    Attempt a = new Attempt();
                    a.id = nextAttempt++; a.user = u; a.exam = s; a.start = a.end = LocalDateTime.now();
                    attempts.put(a.id, a);
                    return ok("Exam started", m("scheduled_exam_attended_id", a.id, "exam_name", s.exam_name, "total_questions", str(s.questions.size()),
                            "questions_list", s.questions.stream().map(q -> {
                                Map<String, Object> d = question(q, "scheduled_exam_question_id");
                                d.put("marks", str(q.marks));
                                return d;
                            }).collect(Collectors.toList())));
                }
                case "submit_answer_shedule": {
                    Attempt a = attempt(p);
                    int qid = num(p, "scheduled_exam_question_id");
                    Question q = a.exam.questions.stream().filter(x -> x.id == qid).findFirst().orElseThrow(() -> new Fail(404, "Question is not in this exam"));
                    String ans = answer(p);
                    a.answers.put(q.id, ans);
                    a.end = LocalDateTime.now();
                    return ok("Answer submitted", m("login_id", str(a.user.id), "scheduled_exam_attended_id", str(a.id),
                            "scheduled_exam_question_id", str(q.id), "answer", ans, "stop_exam", p.getOrDefault("stop_exam", "")));
                }
                case "result": {
                    Attempt a = attempt(p);
                    return ok("Result", m("exam_dtl", List.of(summary(a))));
                }
                case "attended_question_list": {
                    Attempt a = attempt(p);
                    return ok("Attended questions", m("question_list", a.exam.questions.stream().filter(q -> a.answers.containsKey(q.id))
                            .map(q -> answered(q, a.answers.get(q.id), true)).collect(Collectors.toList())));
                }
                case "attended_list": {
                    User u = user(p);
                    return ok("Attended exams", m("attended_exam_list", attempts.values().stream().filter(a -> a.user == u).map(a -> {
                        Map<String, Object> d = summary(a);
                        d.keySet().removeAll(Set.of("total_correct_answer", "total_wrong_answer", "total_marks", "marks_obtained"));
                        return d;
                    }).collect(Collectors.toList())));
                }
                case "get_notification_list":
                    user(p);
                    return ok("Notifications", m("notification_list", cat.notifications.stream().map(n -> m("notification_id", str(n.notification_id),
                            "title", n.title, "description", n.description, "date", started.minusHours(n.hours_ago).format(STAMP))).collect(Collectors.toList())));
                case "add_student_package": {
                    User u = user(p);
                    List<Pkg> list = new ArrayList<>();
                    for (String id : p.getOrDefault("package_ids", "").split(",")) {
                        Pkg k = id.trim().matches("\\d{1,9}") ? pkgs.get(Integer.parseInt(id.trim())) : null;
                        if (k == null) throw new Fail(404, "Unknown package: '" + id + "'");
                        if (!list.contains(k)) list.add(k);
                    }
                    Payment pay = new Payment();
                    pay.id = nextPayment++; pay.user = u; pay.pkgs = list;
                    pay.amount = str(list.stream().mapToInt(k -> k.mop).sum() * 100);
                    // No payment gateway is called here: with Razorpay the order id comes from its
                    // Orders API, but this one is made up locally from 14 random letters and
                    // digits.
                    pay.orderId = "order_" + token(14);
                    pay.txnId = "TXN" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", pay.id);
                    payments.put(pay.id, pay);
                    return ok("Payment created", m("razorpay_order_id", pay.orderId, "amount", pay.amount,
                            "student_payment_id", pay.id, "transaction_id", pay.txnId));
                }
                case "payment_transaction_response": {
                    User u = user(p);
                    Payment pay = payments.get(num(p, "student_payment_id"));
                    if (pay == null || pay.user != u) throw new Fail(404, "Unknown payment");
                    if (!pay.status.equals("Pending")) throw new Fail(409, "Payment already " + pay.status);
                    if (!pay.txnId.equals(p.get("transaction_id"))) throw new Fail(400, "transaction_id does not match");
                    if (!pay.amount.equals(p.get("amount"))) throw new Fail(400, "amount does not match");
                    String order = p.getOrDefault("razorpay_order_id", ""), pid = p.getOrDefault("razorpay_payment_id", "").trim();
                    if (!order.isEmpty() && !order.equals("null") && !order.equals(pay.orderId)) throw new Fail(400, "razorpay_order_id does not match");
                    // Razorpay is never asked about the payment id; any value other than empty or
                    // "null" counts as paid and grants the packages at once.
                    boolean paid = !pid.isEmpty() && !pid.equals("null");
                    pay.status = paid ? "Success" : "Failed";
                    if (paid) pay.pkgs.forEach(k -> grant(u, k));
                    return new Reply(paid ? 200 : 201, paid ? "Payment successful" : "Payment failed", m("student_payment_id", str(pay.id),
                            "login_id", str(u.id), "amount", pay.amount, "transaction_id", pay.txnId, "payment_status", pay.status,
                            "pg_transaction_id", paid ? pid : "", "pg_response", p.getOrDefault("pg_response", "")));
                }
                default:
                    throw new Fail(404, "Not found: " + name);
            }
        } catch (Fail f) {
            return new Reply(f.status, f.getMessage(), null);
        }
    }

    // ---- helpers ----
    private User newUser(String mobile) {
        User u = new User(nextLogin++, mobile);
        users.put(mobile, u);
        usersById.put(u.id, u);
        return u;
    }

    private void newOtp(User u) {
        u.otp = String.format("%06d", random.nextInt(1_000_000));
        System.out.println("OTP for " + u.mobile + ": " + u.otp);
    }

    private User user(Map<String, String> p) {
        String v = p.getOrDefault("login_id", "").trim();
        User u = v.matches("\\d{1,9}") ? usersById.get(Integer.parseInt(v)) : null;
        if (u == null) throw new Fail(401, "Unknown login_id");
        return u;
    }

    private Attempt attempt(Map<String, String> p) {
        User u = user(p);
        Attempt a = attempts.get(num(p, "scheduled_exam_attended_id"));
        if (a == null || a.user != u) throw new Fail(404, "Unknown scheduled_exam_attended_id");
        return a;
    }

    private static int num(Map<String, String> p, String key) {
        String v = p.getOrDefault(key, "").trim();
        if (!v.matches("\\d{1,9}")) throw new Fail(400, key + " must be a number");
        return Integer.parseInt(v);
    }

    private static String answer(Map<String, String> p) {
        String a = p.getOrDefault("answer", "").trim();
        if (!a.matches("[1-4]")) throw new Fail(400, "answer must be the option number 1-4");
        return a;
    }

    private void grant(User u, Pkg k) {
        u.owned.merge(k.package_id, LocalDate.now().plusDays(k.validity_days), (a, b) -> a.isAfter(b) ? a : b);
    }

    private List<Pkg> activePackages(User u) {
        return u.owned.entrySet().stream().filter(o -> !o.getValue().isBefore(LocalDate.now()))
                .map(o -> pkgs.get(o.getKey())).collect(Collectors.toList());
    }

    /** Subjects of the user's unexpired packages, with the latest expiry among the packages holding each. */
    private Map<Subject, LocalDate> mySubjects(User u) {
        Map<Subject, LocalDate> m = new LinkedHashMap<>();
        for (Pkg k : activePackages(u))
            for (Subject s : k.subjects) m.merge(s, u.owned.get(k.package_id), (a, b) -> a.isAfter(b) ? a : b);
        return m;
    }

    private static int attempted(User u, Subject s) {
        return (int) s.questions.stream().filter(q -> u.answers.containsKey(q.id)).count();
    }

    private static Map<String, Object> question(Question q, String idKey) {
        return m(idKey, str(q.id), "image", q.image, "question", q.question, "option_1", q.options.get(0), "option_2", q.options.get(1),
                "option_3", q.options.get(2), "option_4", q.options.get(3), "correct_answer", q.correct_answer, "answer_remark", q.answer_remark);
    }

    private static Map<String, Object> answered(Question q, String given, boolean withMarks) {
        Map<String, Object> d = m("question", q.question, "option_1", q.options.get(0), "option_2", q.options.get(1), "option_3", q.options.get(2),
                "option_4", q.options.get(3), "given_answer", given, "correct_answer", q.correct_answer, "answer_remark", q.answer_remark, "image", q.image);
        if (withMarks) d.put("marks", str(q.marks));
        return d;
    }

    private static Map<String, Object> summary(Attempt a) {
        List<Question> qs = a.exam.questions;
        List<Question> right = qs.stream().filter(q -> q.correct_answer.equals(a.answers.get(q.id))).collect(Collectors.toList());
        long spent = (Duration.between(a.start, a.end).getSeconds() + 59) / 60;
        return m("scheduled_exam_attended_id", str(a.id), "exam_name", a.exam.exam_name, "exam_start_datetime", a.start.format(CLOCK),
                "exam_end_datetime", a.end.format(CLOCK), "total_questions", str(qs.size()), "total_attended_questions", str(a.answers.size()),
                "total_correct_answer", str(right.size()), "total_wrong_answer", str(a.answers.size() - right.size()),
                "total_marks", str(qs.stream().mapToInt(q -> q.marks).sum()), "marks_obtained", str(right.stream().mapToInt(q -> q.marks).sum()),
                "exam_duration_in_minutes", str(spent), "duration_in_minutes", str(a.exam.duration_in_minutes));
    }

    private String token(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    private static Reply ok(String message, Object data) { return new Reply(200, message, data); }

    private static String str(long n) { return String.valueOf(n); }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}

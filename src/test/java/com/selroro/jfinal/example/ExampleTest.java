/*
 * Starts the example server once for the class, sends real requests to it with HttpURLConnection
 * and compares the JSON bodies that come back. All tests share one server and one in-memory
 * database, and no test order is fixed. For that reason the listing checks work out their expected
 * counts and ids through Db or SqlQueryHelper rather than assuming the seeded rows are untouched.
 */
package com.selroro.jfinal.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Record;
import com.selroro.jfinal.json.LowercaseUnderlineNameFilter;
import com.selroro.jfinal.sql.SqlQueryHelper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Sends real HTTP requests to the running example, one test for each feature of the library.
 */
public class ExampleTest {
    /**
     * Set once in start and shared by every test; base ends in /users, so each path is relative to
     * that route.
     */
    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        server = ExampleConfig.start(0);
        // The connector's local port is the one Jetty bound after start(0) asked for any free
        // port.
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/users";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Writes a body and its Content-Type only when body is non-null; getInputStream throws
     * IOException for error statuses, so each call expects a successful status with a JSON body.
     */
    private static JSONObject send(String method, String path, String contentType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setRequestMethod(method);
        if (null != body) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return JSON.parseObject(in, JSONObject.class);
        }
    }

    private static JSONObject get(String path) throws IOException {
        return send("GET", path, null, null);
    }

    private static JSONObject upload(String path, String field, String fileName) throws IOException {
        // Builds a multipart body by hand with boundary "b": an id part with value 1, then, unless
        // field is null, a file part holding "xyz" under the given field and file name.
        String part = "--b\r\nContent-Disposition: form-data; name=\"";
        String body = part + "id\"\r\n\r\n1\r\n" + (null == field ? "" : part + field + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\nxyz\r\n") + "--b--\r\n";
        return send("POST", path, "multipart/form-data; boundary=b", body);
    }

    private static String sorted(JSONObject body) {
        // MapSortField orders keys alphabetically, so the expected strings can list fields in a
        // fixed order.
        return JSON.toJSONString(body, SerializerFeature.MapSortField);
    }

    private static void assertFailure(String msg, JSONObject body) {
        // A failure body must hold exactly code 1 and the given msg, and nothing more.
        assertEquals("{\"code\":1,\"msg\":\"" + msg + "\"}", sorted(body));
    }

    @Test
    public void statusBodies() throws IOException {
        JSONObject shown = get("/show?id=3");
        assertEquals(0, shown.getIntValue("code"));
        assertEquals("user3", shown.getJSONObject("data").getString("name"));
        // Only code and data are present in a success body that carries an object.
        assertEquals(2, shown.size());
        assertFailure("用户不存在", get("/show?id=999"));
        // Deleting id 4 twice: the first call removes the row, the second finds none and yields
        // code 1 with no msg.
        assertEquals("{\"code\":0}", send("POST", "/delete?id=4", null, null).toJSONString());
        assertEquals("{\"code\":1}", send("POST", "/delete?id=4", null, null).toJSONString());
    }

    @Test
    public void pagedListing() throws IOException {
        // name=user is matched as a like filter and min_age=22 drops user1; the expected values
        // come from the same query run directly.
        JSONObject data = get("/?page_number=1&page_size=2&name=user&min_age=22").getJSONObject("data");
        SqlQueryHelper helper = new SqlQueryHelper("users", "id");
        helper.addColumn("id");
        helper.addCondition("name", "like", "user");
        helper.addCondition("age", ">=", 22);
        List<Record> all = Db.find(helper.getFullSql(), helper.getQueryParas());
        assertEquals(all.size(), data.getIntValue("total"));
        // This is the ceiling of total over a page size of 2: for example, 4 rows give 2 pages and
        // 3 rows also give 2.
        assertEquals((all.size() + 1) / 2, data.getIntValue("total_page"));
        assertEquals(2, data.getIntValue("page_size"));
        assertEquals(all.get(1).getLong("id"), data.getJSONArray("rows").getJSONObject(1).getLong("id"));

        // Without paging parameters, the page number defaults to 1 and the page size to 10.
        data = get("/").getJSONObject("data");
        assertEquals(1, data.getIntValue("page_number"));
        assertEquals(10, data.getIntValue("page_size"));

        data = get("/records?page_number=2&page_size=2").getJSONObject("data");
        assertEquals(2, data.getIntValue("page_number"));
        // Page 2 of size 2 starts at the third row by id, index 2.
        assertEquals(Db.find("SELECT id FROM users ORDER BY id").get(2).getLong("id"),
                data.getJSONArray("rows").getJSONObject(0).getLong("id"));
    }

    @Test
    public void parametersToModel() throws IOException {
        // Form fields named after columns are copied onto the model by getParaToModel.
        assertEquals(0, send("POST", "/save", "application/x-www-form-urlencoded",
                "name=Amy&age=33&email=amy@example.com").getIntValue("code"));
        JSONObject amy = get("/?page_number=1&page_size=5&name=Amy").getJSONObject("data").getJSONArray("rows").getJSONObject(0);
        assertEquals(33, amy.getIntValue("age"));
        assertEquals("amy@example.com", amy.getString("email"));
    }

    @Test
    public void jsonRequestBodies() throws IOException {
        String zed = "{\"name\":\"Zed\",\"age\":40,\"email\":\"zed@example.com\"}";
        // The JSON number 40 becomes the parameter "40" and is saved like a form value.
        assertEquals(0, send("POST", "/save", "application/json; charset=UTF-8", zed).getIntValue("code"));
        assertEquals(40, get("/?page_number=1&page_size=5&name=Zed").getJSONObject("data").getJSONArray("rows")
                .getJSONObject(0).getIntValue("age"));
        // i=11 exceeds the 0..10 bound that check declares for i.
        assertFailure("参数验证失败，i:'非法参数", send("POST", "/check/5", "application/json", "{\"i\":11}"));
        // Another content type leaves the body unread.
        assertEquals("名字不能为空", send("POST", "/save", "text/plain", zed).getString("name"));
    }

    @Test
    public void parameterChecks() throws IOException {
        // Every value here meets its rule; s32 is exactly 32 characters and the space in datetime
        // is URL-encoded.
        String good = "b=TRUE&d=1.5&i=3&l=4&s=ab&page_number=1&page_size=2&ul=7&email=a@b.cn&date=2024-01-02"
                + "&datetime=2024-01-02%2010:00:00&s32=" + String.join("", Collections.nCopies(32, "a"));
        assertEquals("{\"code\":0}", get("/check/5?" + good).toJSONString());
        // [0] is the first path segment after /check; 0 fails the unsigned rule, and a missing
        // segment fails as required.
        assertFailure("参数验证失败，[0]:'非法参数", get("/check/0?" + good));
        assertFailure("参数验证失败，[0]:必填参数", get("/check?" + good));
        // d=11 is also out of range, yet only b is named, the one declared first.
        assertFailure("参数验证失败，b:'非法参数", get("/check/5?b=yes&d=11"));
        assertFailure("参数验证失败，date:'非法参数", get("/check/5?date=2024-1-2"));
        assertFailure("参数验证失败，email:'非法参数", get("/check/5?email=a@b"));
    }

    @Test
    public void uploadChecks() throws IOException {
        assertEquals(0, upload("/avatar", "avatar", "a.png").getIntValue("code"));
        // A .txt name fails the image rule, photo is not the declared field, a body with no file
        // part fails the required file rule, and /check declares no file at all.
        assertFailure("参数验证失败，只能上传图片（jpg,png,gif,bmp）", upload("/avatar", "avatar", "a.txt"));
        assertFailure("参数验证失败，参数名称不对", upload("/avatar", "photo", "a.png"));
        assertFailure("参数验证失败，必须上传文件", upload("/avatar", null, null));
        assertFailure("非法的文件上传操作", upload("/check/5", "avatar", "a.png"));
    }

    @Test
    public void jsonRenderValidator() throws IOException {
        long before = Db.queryLong("SELECT COUNT(*) FROM users");
        JSONObject body = send("POST", "/save", "application/x-www-form-urlencoded", "name=&age=1&email=bad");
        // Both errors come back in one body, and the unchanged row count shows that save never
        // ran.
        assertEquals("{\"code\":1,\"email\":\"邮箱格式不对\",\"name\":\"名字不能为空\"}", sorted(body));
        assertEquals(before, Db.queryLong("SELECT COUNT(*) FROM users").longValue());
    }

    @Test
    public void lowercaseUnderlineNames() throws IOException {
        // no is not among the accepted boolean words.
        assertFailure("参数验证失败，b:'非法参数", get("/check/5?b=no"));
        JSONObject names = new JSONObject();
        names.put("pageNumber", 1);
        names.put("total_page", 2);
        // pageNumber gains an underscore, while total_page has no upper case and is left as it is.
        assertEquals("{\"page_number\":1,\"total_page\":2}",
                JSON.toJSONString(names, new LowercaseUnderlineNameFilter(), SerializerFeature.MapSortField));
    }
}

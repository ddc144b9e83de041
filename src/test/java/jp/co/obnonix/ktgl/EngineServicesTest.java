/*
 * Starts the app, enters its GL view and takes the engine's Http object out of its Jni through
 * private fields, then points Http at a local HttpServer. Each query carries an id; the answer
 * comes back through respondHttp, and EngineRecord reads it back from the engine library by that
 * id. The server keeps the last request in seen and always answers 201 with a body naming the
 * method and URI, so status and body can be checked exactly.
 */
package jp.co.obnonix.ktgl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.obnonix.app.g3s.EAGLViewController;
import jp.co.obnonix.app.g3s.MainViewController;
import stubs.EngineRecord;
import stubs.Host;

/**
 * What the engine reaches through the Jni object of a battle: HTTP answered on the GL thread,
 * and its folders. The engine stand-in keeps what respondHttp brought.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {
    private HttpServer server;
    private String base;
    /**
     * Stays null until some request reaches the server; the refused-post test relies on this.
     */
    private String seen;
    private MainViewController main;
    private Jni jni;
    private Http http;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, and base is built from the one actually given.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8");
            byte[] answer = ("got " + exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Host.install();
        Host.installSettingsApp(true);
        main = Host.start().get();
        Host.advance(6500);
        Host.tap(main, 150, 350);
        // The chain glView, glApp, io_, http_ is private, hence the reflection; a renamed field
        // fails here with NoSuchFieldException.
        Object view = field(EAGLViewController.class, "glView").get(main.getCurrentController());
        jni = (Jni) field(view.getClass(), "glApp").get(view);
        Object io = field(Jni.class, "io_").get(jni);
        http = (Http) field(Io.class, "http_").get(io);
        // Http is used only after the GL application reports state 1.
        assertTrue(Host.await(() -> ((jp.co.obnonix.app.gl2.GL2Application) jni).getState() == 1, 10000));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private boolean answered(int id) {
        // Polls for up to 10 s, since the answer is delivered on the GL thread.
        return Host.await(() -> EngineRecord.answered(id), 10000);
    }

    @Test
    public void getAnswersThroughRespondHttp() {
        http.queryHttpGet(701, base + "/data?x=1", 2000, 2000);
        assertTrue(answered(701));
        assertEquals(201, EngineRecord.status(701));
        assertFalse(EngineRecord.failed(701));
        assertEquals("got GET /data?x=1", new String(EngineRecord.body(701), StandardCharsets.UTF_8));

        // Normally nothing listens on loopback port 1, so the connection fails: status 0, the
        // failed flag set and an empty body.
        http.queryHttpGet(702, "http://127.0.0.1:1/", 2000, 2000);
        assertTrue(answered(702));
        assertEquals(0, EngineRecord.status(702));
        assertTrue(EngineRecord.failed(702));
        assertEquals(0, EngineRecord.body(702).length);
    }

    @Test
    public void postSendsTheNamedBodiesAsMultipartForm() {
        // The byte run is cut by the lengths: 4 'name', 4 'Ally', 5 'score', 2 '42', which make
        // the (char) 2 name/value pairs. Each pair becomes a part under the boundary KTGLHttp
        // ending in CRLF, followed by a closing --KTGLHttp--.
        byte[] pairs = "nameAllyscore42".getBytes(StandardCharsets.US_ASCII);
        http.queryHttpPost(711, base + "/result", 2000, 2000, pairs, new int[] {4, 4, 5, 2}, (char) 2);
        assertTrue(answered(711));
        assertEquals(201, EngineRecord.status(711));
        assertEquals("POST /result multipart/form-data; boundary=KTGLHttp\n"
                + "--KTGLHttp\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nAlly\r\n"
                + "--KTGLHttp\r\nContent-Disposition: form-data; name=\"score\"\r\n\r\n42\r\n"
                + "--KTGLHttp--\r\n", seen);
    }

    @Test
    public void postArgumentsThatDoNotAddUpAreRefusedAtOnce() {
        byte[] pairs = "nameAlly".getBytes(StandardCharsets.US_ASCII);
        // 721 names 2 pairs but gives only 2 lengths; 722's lengths add to 13 over 8 bytes; 723's
        // add to 6, short of 8.
        assertFalse(http.queryHttpPost(721, base, 2000, 2000, pairs, new int[] {4, 4}, (char) 2));
        assertFalse(http.queryHttpPost(722, base, 2000, 2000, pairs, new int[] {4, 9}, (char) 1));
        assertFalse(http.queryHttpPost(723, base, 2000, 2000, pairs, new int[] {4, 2}, (char) 1));
        // The refused requests are still recorded as answered and failed, with status 0 and no
        // body.
        for (int id = 721; id <= 723; id++) {
            assertTrue(EngineRecord.answered(id));
            assertTrue(EngineRecord.failed(id));
            assertEquals(0, EngineRecord.status(id));
            assertArrayEquals(new byte[0], EngineRecord.body(id));
        }
        // Nothing reached the server.
        assertEquals(null, seen);
    }
}

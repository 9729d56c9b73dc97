package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.Connection;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Only with this test's own fake SMS connection does a send succeed: then the offer's reward is applied (the story's
 * offer 3, which the third stage 200.s opens with: the story goes on) and the stage that opened it loads.
 */
public class SmsPaidTest {
    /**
     * Static, so the anonymous handlers can add to it; holds each sent message's toString.
     */
    private static final List<String> sent = new ArrayList<String>();

    @Test
    public void aSuccessfulSendAppliesTheReward() throws Exception {
        final Object canvas = Merchant.toStage();

        // a phone with the messaging API (JSR 120), as the emulator's extension class path gives it
        File jsr120 = new File(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"),
                "org/microemu/microemu-jsr-120/2.0.3/microemu-jsr-120-2.0.3.jar");
        // Fails here with the path, not later as a missing class, when the jar is absent.
        assertTrue(jsr120.toString(), jsr120.isFile());
        // The jar goes into the parent of the game's class loader, so the game resolves the
        // messaging classes by delegation to the same types the proxies implement.
        final ClassLoader extensions = canvas.getClass().getClassLoader().getParent();
        extensions.getClass().getMethod("addURL", URL.class).invoke(extensions, jsr120.toURI().toURL());
        // Loaded through that same loader; types from another loader would not match what the game
        // casts to.
        final Class connectionType = Class.forName("javax.wireless.messaging.MessageConnection", true, extensions);
        final Class textType = Class.forName("javax.wireless.messaging.TextMessage", true, extensions);
        // Every "sms" connection the game opens from now on gets this proxy instead of the
        // emulator's.
        ImplFactory.registerGCF("sms", new ConnectorAdapter() {
            public Connection open(final String name, int mode, boolean timeouts) throws IOException {
                return (Connection) Proxy.newProxyInstance(extensions, new Class[] {connectionType}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("newMessage")) {
                            // fields[0] is the address and fields[1] the payload; toString joins
                            // them with a space, which is what sent records.
                            final String[] fields = new String[2];
                            return Proxy.newProxyInstance(extensions, new Class[] {textType}, new InvocationHandler() {
                                public Object invoke(Object p, Method m2, Object[] a) {
                                    if (m2.getName().equals("setAddress")) fields[0] = (String) a[0];
                                    if (m2.getName().equals("setPayloadText")) fields[1] = (String) a[0];
                                    if (m2.getName().equals("getAddress")) return fields[0];
                                    if (m2.getName().equals("getPayloadText")) return fields[1];
                                    if (m2.getName().equals("toString")) return fields[0] + " " + fields[1];
                                    return null;
                                }
                            });
                        }
                        // Returns int. A proxy answering null for a primitive result throws, so
                        // this one needs a value.
                        if (m.getName().equals("numberOfSegments")) return Integer.valueOf(1);
                        // send returns normally, which the game takes as success.
                        if (m.getName().equals("send")) sent.add(args[0].toString());
                        return null;
                    }
                });
            }
        });

        // True opens it the way the world map does.
        MenuHelper.invoke(canvas, "openScreen", "200.s", Boolean.TRUE); // as the world map opens the third stage
        assertTrue("the offer", Emulator.waitForState(canvas, 32, 20));
        assertEquals(Boolean.FALSE, Emulator.get(canvas, "hasTalked"));
        Thread.sleep(1000); // the stage goes on loading behind the offer: a press during loading is lost
        Emulator.press(-6);
        assertTrue("paid: the stage loads", Emulator.waitForState(canvas, 12, 20));
        assertEquals("one message to the service number", 1, sent.size());
        // The address and payload as the game set them on the message.
        assertEquals("sms://10086 APP_ID", sent.get(0));
        assertEquals("the reward: the story goes on", Boolean.TRUE, Emulator.get(canvas, "hasTalked"));
        assertEquals("200.s", Emulator.get(canvas, "currentScript"));
    }
}

package com.braberia.xposed.fakelocation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;

import com.braberia.xposed.fakelocation.hook.XUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * The host's part before the app starts, as a device and the Xposed framework do it: this package
 * installed and signed, a few other apps installed, and the module's entry loaded into the app's
 * own process. {@link #start()} does all of it with the release certificate.
 */
public final class HostSetup {
    public static final String SELF = "com.braberia.xposed.fakelocation";
    public static final String WECHAT = "com.tencent.mm";
    public static final String MAPS = "com.autonavi.minimap";
    public static final String SYSTEM_SETTINGS = "com.android.settings";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.2.670.1669";

    private HostSetup() {
    }

    /** Installs everything signed with the release certificate and loads the module. */
    public static void start() {
        installSelf(releaseCertificate(), VERSION_CODE);
        installOtherApps();
        loadModule();
    }

    /**
     * Installs this package signed with {@code certificate} (DER) at {@code versionCode}, in a
     * fresh process: nothing loaded by the framework yet.
     */
    public static void installSelf(byte[] certificate, int versionCode) {
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        PackageInfo info = pm.getInternalMutablePackageInfo(SELF);
        info.setLongVersionCode(versionCode);
        info.versionName = VERSION_NAME;
        Signature signature = new Signature(certificate);
        info.signatures = new Signature[]{signature};
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(info.signatures);
        info.signingInfo = signingInfo;

        XposedHelpers.setStaticBooleanField(XUtil.class, "modActive", false);
        XposedHelpers.setStaticIntField(XUtil.class, "modVersion", 0);
    }

    /** Two user apps (WeChat among them) and one system app. */
    public static void installOtherApps() {
        installApp(WECHAT, "WeChat", 10101, 0);
        installApp(MAPS, "Amap", 10102, 0);
        installApp(SYSTEM_SETTINGS, "Settings", 1000, ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * What the framework does when it starts the app's process: every class named in the module's
     * assets/xposed_init gets handleLoadPackage for the app's own package.
     */
    public static void loadModule() {
        Context context = context();
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = SELF;
        param.processName = SELF;
        param.classLoader = context.getClassLoader();
        param.appInfo = context.getApplicationInfo();
        param.isFirstApplication = true;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open("xposed_init"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                Object entry = Class.forName(line, true, param.classLoader)
                        .getDeclaredConstructor().newInstance();
                ((IXposedHookLoadPackage) entry).handleLoadPackage(param);
            }
        } catch (Throwable e) {
            throw new IllegalStateException("loading the module failed", e);
        }
    }

    /** The project's release certificate (DER), as shipped for the host. */
    public static byte[] releaseCertificate() {
        return readPem("/stubs/release-cert.pem");
    }

    /** A certificate that is not the project's (DER). */
    public static byte[] otherCertificate() {
        return readPem("/com/braberia/xposed/fakelocation/other-cert.pem");
    }

    /** Installs a user or (with FLAG_SYSTEM) system app. */
    public static void installApp(String packageName, String label, int uid, int flags) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.uid = uid;
        app.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    private static byte[] readPem(String resource) {
        try (InputStream in = HostSetup.class.getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            String pem = out.toString("US-ASCII")
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return Base64.decode(pem, Base64.DEFAULT);
        } catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}

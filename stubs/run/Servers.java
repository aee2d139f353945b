import java.io.File;
import java.net.URI;
import java.util.Properties;

import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * Starts and stops the servers the app talks to, for the start command and the tests: the SDK server stand-in
 * (SdkServer) and org.gaul:s3proxy standing in for Amazon S3, both on 127.0.0.1 at the app's own settings.
 * Loaded through the system class loader (jclouds' ServiceLoader fails inside Robolectric's sandbox loader),
 * so it is called by reflection with Strings only.
 */
public class Servers {
    private static S3Proxy s3Proxy;
    private static BlobStore blobStore;

    /**
     * sdkRootApi: the app's SdkRootApi; s3Endpoint and bucket: its S3 settings; dataDir: where both keep files.
     * The SDK server starts afresh from its data file each time; a running S3 server is kept.
     */
    public static void start(String sdkRootApi, String s3Endpoint, String bucket, String dataDir) throws Exception {
        SdkServer.start(URI.create(sdkRootApi).getPort(), "stubs/sdk-server-data.properties", dataDir + "/sdk-server");
        if (s3Proxy != null) {
            return;
        }
        File s3Dir = new File(dataDir, "s3");
        s3Dir.mkdirs();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(Servers.class.getClassLoader());
        try {
            Properties properties = new Properties();
            properties.setProperty("jclouds.filesystem.basedir", s3Dir.getAbsolutePath());
            blobStore = ContextBuilder.newBuilder("filesystem").overrides(properties)
                    .build(BlobStoreContext.class).getBlobStore();
            blobStore.createContainerInLocation(null, bucket);
            s3Proxy = S3Proxy.builder().blobStore(blobStore).endpoint(URI.create(s3Endpoint)).build();
            s3Proxy.start();
            for (int i = 0; i < 500 && !AbstractLifeCycle.STARTED.equals(s3Proxy.getState()); i++) {
                Thread.sleep(10);
            }
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /** Whether the S3 server holds an object under that key in that bucket. */
    public static boolean s3Has(String bucket, String key) {
        return blobStore != null && blobStore.blobExists(bucket, key);
    }

    public static void stop() throws Exception {
        SdkServer.stop();
        if (s3Proxy != null) {
            s3Proxy.stop();
            s3Proxy = null;
        }
    }
}

package io.sentry;

import static org.junit.Assert.*;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.util.Log;
import app.compat.ObjectWriterAdapter;
import io.sentry.android.core.AndroidLogger;
import io.sentry.android.core.l_2;
import io.sentry.protocol.*;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.*;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import testing.RecordingLogger;

@RunWith(RobolectricTestRunner.class)
public class SentryPartsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final RecordingLogger logger = new RecordingLogger();
    private final I_2 hub = new I_2() { };

    private SentryOptions debugOptions() {
        SentryOptions options = new SentryOptions();
        options.setDebug(true);
        options.setLogger(logger);
        return options;
    }

    @Test
    public void executorRunsTasksOnItsDaemonThreadUntilClosed() throws Exception {
        ObjectWriterAdapter executor = new ObjectWriterAdapter(0, false);
        AtomicReference<Thread> thread = new AtomicReference<>();
        executor.submit(() -> thread.set(Thread.currentThread())).get();
        assertEquals("SentryExecutorServiceThreadFactory-0", thread.get().getName());
        assertTrue(thread.get().isDaemon());

        long start = System.nanoTime();
        executor.n(() -> { }, 50).get();
        assertTrue(System.nanoTime() - start >= 50_000_000L);

        assertFalse(executor.e());
        executor.w(1000);
        assertTrue(executor.e());
        executor.w(1000);
        assertThrows(RejectedExecutionException.class, () -> executor.submit(() -> { }));
    }

    @Test
    public void outboxFactoryWatchesAnExistingDirectory() throws Exception {
        File directory = folder.newFolder();
        SentryOptions options = debugOptions();
        O0_2 task = new ObjectWriterAdapter(new l_2(directory.getPath())).b(hub, options);
        assertEquals(directory, task.directory);
        assertSame(hub, task.sender.hub);
        assertTrue(new ObjectWriterAdapter(new l_2(null)).o(directory.getPath(), logger));
    }

    @Test
    public void outboxFactoryRefusesMissingPathsAndArguments() {
        SentryOptions options = debugOptions();
        String missing = new File(folder.getRoot(), "missing").getPath();
        assertNull(new ObjectWriterAdapter(new l_2(missing)).b(hub, options));
        assertNull(new ObjectWriterAdapter(new l_2("")).b(hub, options));
        assertFalse(new ObjectWriterAdapter(new l_2(null)).o(missing, logger));
        assertEquals(2, Collections.frequency(logger.lines, "ERROR No outbox dir path is defined in options."));

        ObjectWriterAdapter factory = new ObjectWriterAdapter(new l_2(missing));
        assertEquals("Hub is required",
                assertThrows(IllegalArgumentException.class, () -> factory.b(null, options)).getMessage());
        assertEquals("SentryOptions is required",
                assertThrows(IllegalArgumentException.class, () -> factory.b(hub, null)).getMessage());
    }

    @Test
    public void diagnosticLoggerPassesOnlyWhatDebugAndLevelAllow() {
        SentryOptions options = new SentryOptions();
        options.setLogger(logger);
        TaggedHolder diagnostic = (TaggedHolder) options.getLogger();
        assertSame(logger, diagnostic.secondary);

        diagnostic.log(SentryLevel.ERROR, "debug off");
        options.setDebug(true);
        options.setDiagnosticLevel(SentryLevel.WARNING);
        diagnostic.log(SentryLevel.ERROR, "passes");
        diagnostic.log(SentryLevel.INFO, "dropped");
        assertEquals(Arrays.asList("ERROR passes"), logger.lines);
        assertFalse(diagnostic.isEnabled(null));

        new AndroidLogger().log(SentryLevel.WARNING, "hello %s", "log");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Sentry").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("hello log", item.msg);
    }

    @Test
    public void threadsComeBackWithTheirStateAndFrames() {
        SentryOptions options = new SentryOptions();
        options.setAttachStacktrace(true);
        Thread other = new Thread(() -> { }, "other");
        Map<Thread, StackTraceElement[]> map = new HashMap<>();
        map.put(other, new StackTraceElement[] {
            new StackTraceElement("app.Worker", "run", "Worker.java", 2),
            new StackTraceElement("io.sentry.Hub", "capture", "Hub.java", 1),
            new StackTraceElement("app.Main", "main", "Main.java", 3)});

        ArrayList<z_2> threads = new TaggedHolder(new H1_2(), options).buildThreads(map, null, false);
        assertEquals(2, threads.size());
        for (z_2 thread : threads) {
            boolean current = thread.c == Thread.currentThread().getId();
            assertEquals(current, thread.g);
            assertTrue(thread.k.e);
            if (!current) {
                assertEquals("other", thread.e);
                assertEquals("NEW", thread.f);
                assertEquals((Integer) other.getPriority(), thread.d);
                assertEquals(other.isDaemon(), thread.i);
                List<?> frames = thread.k.frames;
                assertEquals(2, frames.size());
                assertEquals("app.Main", ((SentryStackFrame) frames.get(0)).module);
                assertEquals("run", ((SentryStackFrame) frames.get(1)).function);
            }
        }

        ArrayList<Long> blackList = new ArrayList<>(Arrays.asList(other.getId()));
        options.setAttachStacktrace(false);
        for (z_2 thread : new TaggedHolder(new H1_2(), options).buildThreads(map, blackList, true)) {
            assertEquals(thread.c == other.getId(), thread.g);
            assertNull(thread.k);
        }
        assertNull(new TaggedHolder(new H1_2(), options).buildThreads(new HashMap<>(), null, true));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void packagesAreKeptOnceEach() {
        assertSame(TaggedHolder.getInstance(), TaggedHolder.getInstance());
        TaggedHolder packages = new TaggedHolder(0);
        packages.addPackage("maven:app", "1.0");
        packages.addPackage("maven:app", "1.0");
        assertEquals(1, ((Set<Object>) packages.secondary).size());
        assertThrows(IllegalArgumentException.class, () -> packages.addPackage(null, "1.0"));
    }

    @Test
    public void propertiesAreReadFromFilesAndTheShippedAsset() throws Exception {
        File file = folder.newFile("sentry.properties");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("dsn=https://key@example.invalid/1\n");
        }
        Properties properties = new TaggedHolder(file.getPath(), 0, logger).loadPropertiesFile();
        assertEquals("https://key@example.invalid/1", properties.getProperty("dsn"));
        assertNull(new TaggedHolder(file.getPath() + ".missing", 0, logger).loadPropertiesFile());
        assertNull(new TaggedHolder(folder.getRoot().getPath(), 0, logger).loadPropertiesFile());

        List<Properties> meta = new TaggedHolder(RuntimeEnvironment.getApplication(), logger).loadDebugMetaProperties();
        assertEquals(1, meta.size());
        assertTrue(meta.get(0).containsKey("io.sentry.ProguardUuids"));
    }

    @Test
    public void holdersKeepWhatTheyAreMadeOf() {
        HashMap<String, String> headers = new HashMap<>();
        TaggedHolder request = new TaggedHolder("https://key@example.invalid/1", headers);
        assertEquals("example.invalid", ((URL) request.primary).getHost());
        assertSame(headers, request.secondary);

        t_2 eventId = new t_2(UUID.randomUUID());
        f1_2 item = new f1_2();
        TaggedHolder envelope = new TaggedHolder(eventId, new r_2("sentry.java", "1.0"), item);
        assertSame(eventId, ((b1) envelope.primary).eventId);
        assertEquals(Arrays.asList(item), envelope.secondary);

        assertArrayEquals(new float[] {0f, 1f}, (float[]) new TaggedHolder(1, 2).secondary, 0f);
        TaggedHolder three = new TaggedHolder(1, 2, 3);
        assertArrayEquals(new int[] {1, 2, 3}, (int[]) three.primary);
        assertArrayEquals(new float[] {0f, 0.5f, 1f}, (float[]) three.secondary, 0f);

        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        assertEquals(Arrays.asList(animator), ((AnimatorSet) new TaggedHolder(animator).secondary).getChildAnimations());
    }

    @Test
    public void holdersRefuseMissingOrBadArguments() {
        assertEquals("Failed to compose the Sentry's server URL.", assertThrows(IllegalArgumentException.class,
                () -> new TaggedHolder("example.invalid/1", new HashMap<>())).getMessage());
        assertEquals("url is required", assertThrows(IllegalArgumentException.class,
                () -> new TaggedHolder((String) null, new HashMap<>())).getMessage());
        assertEquals("SentryEnvelopeHeader is required.", assertThrows(IllegalArgumentException.class,
                () -> new TaggedHolder((b1) null, new ArrayList<>())).getMessage());
    }
}

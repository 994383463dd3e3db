/*
 * Tests, under Robolectric, pieces of the Sentry client that are reached through
 * ObjectWriterAdapter and TaggedHolder. Each test builds one of these with a particular
 * constructor and checks the result through its public primary and secondary fields or through its
 * methods. JUnit makes a new instance for each test, so every test gets its own RecordingLogger,
 * and assertions on logger.lines see only that test's output. The debugOptions helper attaches
 * that logger to options with debug switched on, so that error messages reach it. The empty IHub
 * is used only as an identity that assertSame compares against what the factories keep.
 */
package io.sentry;

import static org.junit.Assert.*;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.util.Log;
import app.compat.ObjectWriterAdapter;
import io.sentry.android.core.AndroidLogger;
import io.sentry.android.core.OutboxPathProvider;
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
    /**
     * Gives each test a fresh directory that is removed afterwards, so outbox folders and
     * properties files do not carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final RecordingLogger logger = new RecordingLogger();
    /**
     * Has no behaviour of its own; tests only check that factories keep this exact instance.
     */
    private final IHub hub = new IHub() { };

    /**
     * Debug must be on here, or the diagnostic wrapper around the logger drops every message, as
     * diagnosticLoggerPassesOnlyWhatDebugAndLevelAllow shows.
     */
    private SentryOptions debugOptions() {
        SentryOptions options = new SentryOptions();
        options.setDebug(true);
        options.setLogger(logger);
        return options;
    }

    @Test
    public void executorRunsTasksOnItsDaemonThreadUntilClosed() throws Exception {
        // With these arguments the assertions below require a daemon worker whose thread name ends
        // in -0.
        ObjectWriterAdapter executor = new ObjectWriterAdapter(0, false);
        AtomicReference<Thread> thread = new AtomicReference<>();
        // get blocks until the task has run, so the reference is set before it is read.
        executor.submit(() -> thread.set(Thread.currentThread())).get();
        assertEquals("SentryExecutorServiceThreadFactory-0", thread.get().getName());
        assertTrue(thread.get().isDaemon());

        // The schedule delay is in milliseconds, so at least 50 ms, which is 50,000,000 ns, must
        // pass before get returns.
        long start = System.nanoTime();
        executor.schedule(() -> { }, 50).get();
        assertTrue(System.nanoTime() - start >= 50_000_000L);

        assertFalse(executor.isClosed());
        executor.close(1000);
        assertTrue(executor.isClosed());
        // A second close must not throw; after close, submit is refused with
        // RejectedExecutionException rather than being queued.
        executor.close(1000);
        assertThrows(RejectedExecutionException.class, () -> executor.submit(() -> { }));
    }

    @Test
    public void outboxFactoryWatchesAnExistingDirectory() throws Exception {
        // The directory exists, which create needs before it returns a task.
        File directory = folder.newFolder();
        SentryOptions options = debugOptions();
        // create returns a SendFireAndForget whose directory is the provider's folder and whose
        // sender holds the same hub.
        SendFireAndForget task = new ObjectWriterAdapter(new OutboxPathProvider(directory.getPath())).create(hub, options);
        assertEquals(directory, task.directory);
        assertSame(hub, task.sender.hub);
        // The provider's own path is null here, so the true result comes from the path argument
        // alone.
        assertTrue(new ObjectWriterAdapter(new OutboxPathProvider(null)).hasValidPath(directory.getPath(), logger));
    }

    @Test
    public void outboxFactoryRefusesMissingPathsAndArguments() {
        SentryOptions options = debugOptions();
        // This path sits under the temporary root but is never created.
        String missing = new File(folder.getRoot(), "missing").getPath();
        // A missing directory and an empty path both make create return null instead of a task.
        assertNull(new ObjectWriterAdapter(new OutboxPathProvider(missing)).create(hub, options));
        assertNull(new ObjectWriterAdapter(new OutboxPathProvider("")).create(hub, options));
        assertFalse(new ObjectWriterAdapter(new OutboxPathProvider(null)).hasValidPath(missing, logger));
        // Of the three refusals above, exactly two write this error line through the debug-enabled
        // logger.
        assertEquals(2, Collections.frequency(logger.lines, "ERROR No outbox dir path is defined in options."));

        // The null checks below are tested on a factory whose directory is missing; each check
        // throws IllegalArgumentException with its own message.
        ObjectWriterAdapter factory = new ObjectWriterAdapter(new OutboxPathProvider(missing));
        assertEquals("Hub is required",
                assertThrows(IllegalArgumentException.class, () -> factory.create(null, options)).getMessage());
        assertEquals("SentryOptions is required",
                assertThrows(IllegalArgumentException.class, () -> factory.create(hub, null)).getMessage());
    }

    @Test
    public void diagnosticLoggerPassesOnlyWhatDebugAndLevelAllow() {
        SentryOptions options = new SentryOptions();
        options.setLogger(logger);
        // setLogger wraps the given logger: the wrapper is a TaggedHolder that keeps the original
        // in secondary.
        TaggedHolder diagnostic = (TaggedHolder) options.getLogger();
        assertSame(logger, diagnostic.secondary);

        // This is logged while debug is still off, so it must not reach the recording logger.
        diagnostic.log(SentryLevel.ERROR, "debug off");
        options.setDebug(true);
        // At the WARNING threshold, ERROR passes and INFO is dropped, which leaves exactly one
        // recorded line.
        options.setDiagnosticLevel(SentryLevel.WARNING);
        diagnostic.log(SentryLevel.ERROR, "passes");
        diagnostic.log(SentryLevel.INFO, "dropped");
        assertEquals(Arrays.asList("ERROR passes"), logger.lines);
        // A null level is never enabled, even with debug on.
        assertFalse(diagnostic.isEnabled(null));

        // AndroidLogger formats the message with its arguments and writes it to android.util.Log
        // under the tag Sentry, mapping WARNING to Log.WARN.
        new AndroidLogger().log(SentryLevel.WARNING, "hello %s", "log");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Sentry").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("hello log", item.msg);
    }

    @Test
    public void threadsComeBackWithTheirStateAndFrames() {
        SentryOptions options = new SentryOptions();
        options.setAttachStacktrace(true);
        // The thread is never started, which is why its state reads NEW.
        Thread other = new Thread(() -> { }, "other");
        Map<Thread, StackTraceElement[]> map = new HashMap<>();
        // The frames are given innermost first. The io.sentry frame in the middle is filtered out,
        // and the other two come back in reverse order: Main first, then Worker.run.
        map.put(other, new StackTraceElement[] {
            new StackTraceElement("app.Worker", "run", "Worker.java", 2),
            new StackTraceElement("io.sentry.Hub", "capture", "Hub.java", 1),
            new StackTraceElement("app.Main", "main", "Main.java", 3)});

        // The map holds one thread, yet two come back, because the calling thread is added. With a
        // null blacklist, the calling thread is the one flagged ignored.
        ArrayList<SentryThread> threads = new TaggedHolder(new SentryStackTraceFactory(), options).buildThreads(map, null, false);
        assertEquals(2, threads.size());
        for (SentryThread thread : threads) {
            boolean current = thread.id == Thread.currentThread().getId();
            assertEquals(current, thread.ignored);
            // With attach-stacktrace on, every returned thread carries a snapshot stacktrace.
            assertTrue(thread.stacktrace.snapshot);
            if (!current) {
                assertEquals("other", thread.name);
                assertEquals("NEW", thread.state);
                assertEquals((Integer) other.getPriority(), thread.priority);
                assertEquals(other.isDaemon(), thread.daemon);
                List<?> frames = thread.stacktrace.frames;
                assertEquals(2, frames.size());
                assertEquals("app.Main", ((SentryStackFrame) frames.get(0)).module);
                assertEquals("run", ((SentryStackFrame) frames.get(1)).function);
            }
        }

        // Second pass: the other thread is blacklisted, attach-stacktrace is off and the last flag
        // is true. Now only the other thread is flagged ignored, and no thread carries a
        // stacktrace.
        ArrayList<Long> blackList = new ArrayList<>(Arrays.asList(other.getId()));
        options.setAttachStacktrace(false);
        for (SentryThread thread : new TaggedHolder(new SentryStackTraceFactory(), options).buildThreads(map, blackList, true)) {
            assertEquals(thread.id == other.getId(), thread.ignored);
            assertNull(thread.stacktrace);
        }
        // An empty map with the flag set gives null, not an empty list.
        assertNull(new TaggedHolder(new SentryStackTraceFactory(), options).buildThreads(new HashMap<>(), null, true));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void packagesAreKeptOnceEach() {
        // getInstance returns the same shared object on every call; the test adds to a separate
        // instance built with 0.
        assertSame(TaggedHolder.getInstance(), TaggedHolder.getInstance());
        TaggedHolder packages = new TaggedHolder(0);
        packages.addPackage("maven:app", "1.0");
        // Adding the same name and version twice leaves one entry in the set held in secondary.
        packages.addPackage("maven:app", "1.0");
        assertEquals(1, ((Set<Object>) packages.secondary).size());
        // A null package name is refused.
        assertThrows(IllegalArgumentException.class, () -> packages.addPackage(null, "1.0"));
    }

    @Test
    public void propertiesAreReadFromFilesAndTheShippedAsset() throws Exception {
        File file = folder.newFile("sentry.properties");
        try (FileWriter writer = new FileWriter(file)) {
            // This single dsn line must come back unchanged from loadPropertiesFile.
            writer.write("dsn=https://key@example.invalid/1\n");
        }
        Properties properties = new TaggedHolder(file.getPath(), 0, logger).loadPropertiesFile();
        assertEquals("https://key@example.invalid/1", properties.getProperty("dsn"));
        // A missing file and a directory each make loadPropertiesFile return null instead of
        // throwing.
        assertNull(new TaggedHolder(file.getPath() + ".missing", 0, logger).loadPropertiesFile());
        assertNull(new TaggedHolder(folder.getRoot().getPath(), 0, logger).loadPropertiesFile());

        // Built from the application and the logger, it reads the debug-meta properties shipped
        // with the app; exactly one set is expected, and it contains io.sentry.ProguardUuids.
        List<Properties> meta = new TaggedHolder(RuntimeEnvironment.getApplication(), logger).loadDebugMetaProperties();
        assertEquals(1, meta.size());
        assertTrue(meta.get(0).containsKey("io.sentry.ProguardUuids"));
    }

    @Test
    public void holdersKeepWhatTheyAreMadeOf() {
        HashMap<String, String> headers = new HashMap<>();
        // The DSN string is parsed into a URL kept in primary, and the headers map is kept by
        // reference in secondary.
        TaggedHolder request = new TaggedHolder("https://key@example.invalid/1", headers);
        assertEquals("example.invalid", ((URL) request.primary).getHost());
        assertSame(headers, request.secondary);

        SentryId eventId = new SentryId(UUID.randomUUID());
        SentryEnvelopeItem item = new SentryEnvelopeItem();
        // The id and SDK version become a SentryEnvelopeHeader in primary, and the item becomes a
        // one-element list in secondary.
        TaggedHolder envelope = new TaggedHolder(eventId, new SdkVersion("sentry.java", "1.0"), item);
        assertSame(eventId, ((SentryEnvelopeHeader) envelope.primary).eventId);
        assertEquals(Arrays.asList(item), envelope.secondary);

        // Two ints give evenly spaced fractions i/(n-1), here {0, 1}. Three give {0, 0.5, 1}, and
        // the ints themselves are kept in primary.
        assertArrayEquals(new float[] {0f, 1f}, (float[]) new TaggedHolder(1, 2).secondary, 0f);
        TaggedHolder three = new TaggedHolder(1, 2, 3);
        assertArrayEquals(new int[] {1, 2, 3}, (int[]) three.primary);
        assertArrayEquals(new float[] {0f, 0.5f, 1f}, (float[]) three.secondary, 0f);

        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        // A single animator is wrapped in an AnimatorSet whose only child is that animator.
        assertEquals(Arrays.asList(animator), ((AnimatorSet) new TaggedHolder(animator).secondary).getChildAnimations());
    }

    @Test
    public void holdersRefuseMissingOrBadArguments() {
        // A string without a scheme cannot be composed into a URL. A null URL and a null header
        // are each refused with their own message.
        assertEquals("Failed to compose the Sentry's server URL.", assertThrows(IllegalArgumentException.class,
                () -> new TaggedHolder("example.invalid/1", new HashMap<>())).getMessage());
        assertEquals("url is required", assertThrows(IllegalArgumentException.class,
                () -> new TaggedHolder((String) null, new HashMap<>())).getMessage());
        assertEquals("SentryEnvelopeHeader is required.", assertThrows(IllegalArgumentException.class,
                () -> new TaggedHolder((SentryEnvelopeHeader) null, new ArrayList<>())).getMessage());
    }
}

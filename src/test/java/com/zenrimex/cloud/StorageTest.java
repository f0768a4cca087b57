package com.zenrimex.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvabex.cloud.lemon.MtcTestPeer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S17: files up to and down from the stand-in store, and the guest's storage record of its call. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final StandInHarness h = new StandInHarness();
    /**
     * Test files go in the app's cache directory; only big.bin is deleted again, the others stay
     * in place.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    private JCStorage storage;
    private final JCStorageCallback callback = new JCStorageCallback() {
        // Logs "update <state> <progress>" and "result <state>"; the strings asserted below
        // hard-code numeric states, so they depend on the values of the ITEM_STATE constants.
        @Override public void onFileUpdate(JCStorageItem item) { h.events.add("update " + item.getState() + " " + item.getProgress()); }
        @Override public void onFileResult(JCStorageItem item) { h.events.add("result " + item.getState()); }
    };

    @Before
    public void setUp() {
        h.createClient();
        h.login("guest01");
        // Created after login, on the logged-in client.
        storage = JCStorage.create(h.client, callback);
    }

    @After
    public void tearDown() {
        // Storage goes first, while the client it was created with still exists.
        JCStorage.destroy();
        h.tearDown();
    }

    @Test
    public void uploadDownloadAndRefusals() throws Exception {
        // 200 KiB of random bytes; the fixed seed 7 makes the content repeatable, and the size
        // yields more than one progress update.
        byte[] bytes = new byte[200 * 1024];
        new Random(7).nextBytes(bytes);
        File photo = new File(dir, "photo.bin");
        Files.write(photo.toPath(), bytes);

        JCStorageItem up = storage.uploadFile(photo.getPath());
        // The item comes back already transferring, before any posted work has run.
        assertEquals(JCStorage.ITEM_STATE_TRANSFERRING, up.getState());
        StandInHarness.idle();
        assertEquals(JCStorage.ITEM_STATE_OK, up.getState());
        assertTrue(up.getUri().startsWith("fs2://"));
        List<String> updates = h.of("update");
        assertEquals("update 1 0", updates.get(0));
        // Besides the first update at least one more must arrive, and none may report state 1 with
        // progress 100; the finish shows only as "result 2".
        assertTrue("progress reported: " + updates, updates.size() > 1 && !updates.contains("update 1 100"));
        assertEquals(Arrays.asList("result 2"), h.of("result"));

        // The directory down is never created here, yet the copy must be readable once the
        // download is done.
        File copy = new File(dir, "down/photo.bin");
        JCStorageItem down = storage.downloadFile(up.getUri(), copy.getPath());
        StandInHarness.idle();
        assertEquals(JCStorage.ITEM_STATE_OK, down.getState());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

        // A URI with no file behind it still returns an item, which ends in ITEM_STATE_FAIL after
        // idling.
        JCStorageItem unknown = storage.downloadFile("fs2://standin/none", new File(dir, "none").getPath());
        StandInHarness.idle();
        assertEquals(JCStorage.ITEM_STATE_FAIL, unknown.getState());

        // Refusals return null at once, with no item to follow: first a path with no file, then a
        // file one byte over 100 MiB.
        assertNull("no such file", storage.uploadFile(new File(dir, "missing.bin").getPath()));
        File big = new File(dir, "big.bin");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength gives the file its size without writing data; 100 × 1024 × 1024 =
            // 104,857,600 bytes, so this file is one byte over and is refused.
            f.setLength(100L * 1024 * 1024 + 1);
        }
        assertNull("over 100 MiB", storage.uploadFile(big.getPath()));
        assertTrue(big.delete());

        // Cleared so the cancelled upload's events start from an empty log.
        h.events.clear();
        JCStorageItem again = storage.uploadFile(photo.getPath());
        // Cancelled before any idle, while the transfer is still in progress.
        assertTrue(storage.cancelFile(again));
        assertEquals(JCStorage.ITEM_STATE_CANCEL, again.getState());
        // up finished earlier, so cancelFile returns false for it.
        assertFalse("a finished transfer cannot be cancelled", storage.cancelFile(up));
    }

    @Test
    public void createdAgainRightAfterDestroy() throws Exception {
        // Destroys the storage from setUp and creates a new one with no idle in between; the new
        // storage must still report its upload's result.
        JCStorage.destroy();
        storage = JCStorage.create(h.client, callback);
        File note = new File(dir, "note.txt");
        Files.write(note.toPath(), new byte[]{1});
        storage.uploadFile(note.getPath());
        StandInHarness.idle();
        assertEquals(Arrays.asList("result 2"), h.of("result"));
    }

    @Test
    public void storageRecordOfTheCall() throws Exception {
        JCGuest guest = h.createGuest();
        // Refused before callAndTalk because the guest is not in a call yet.
        assertFalse("only in a call", guest.insertStorageRecord("fs2://standin/a.mp4", JCGuest.GUEST_STORAGE_FILE_TYPE_VIDEO, 10, 60));
        h.callAndTalk();
        assertTrue(guest.insertStorageRecord("fs2://standin/a.mp4", JCGuest.GUEST_STORAGE_FILE_TYPE_VIDEO, 2048, 3600));
        // The first record the peer stored for guest01, parsed as JSON; path, fileSize and expire
        // carry the arguments given above.
        JSONObject record = new JSONObject(MtcTestPeer.storageRecords("guest01").get(0));
        assertEquals("fs2://standin/a.mp4", record.getString("path"));
        assertEquals(2048, record.getInt("fileSize"));
        assertEquals(3600, record.getInt("expire"));
    }
}

/*
 * Exercises IFileSystemService both locally and through RMI. The local service copies, lists,
 * deletes and reads files, and serves large files in chunks numbered from one. The last two tests
 * publish the service, reach it through a remote stub, and move bytes by upload, download and
 * remote streams. Settings written once to the PropertyFile singleton before any test give the
 * service a data directory plus basket server host and port values, and the bytes and write
 * helpers build deterministic test files.
 */
package com.aldavio.library.filesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.io.RegistrySource;
import com.aldavio.library.filesystem.impl.FileSystemServiceImpl;
import com.aldavio.library.filesystem.io.FileDownloader;
import com.aldavio.library.filesystem.io.FileUploader;
import com.aldavio.library.filesystem.io.IOUtils;
import com.aldavio.library.filesystem.io.RemoteInputStream;
import com.aldavio.library.filesystem.io.RemoteInputStreamFactory;
import com.aldavio.library.filesystem.io.RemoteStreamFactory;
import com.indigo.utils.properties.PropertyFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemServiceTest {
    /**
     * Fresh directory per test, removed afterwards, so paths built from its root never collide
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void settings() throws Exception {
        // Binding to port 0 asks the OS for a free port. The socket is closed at once, so the
        // configured port is free at that moment and nothing in this class listens on it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // PropertyFile is a shared singleton, so these settings stay in place for every test in
        // the class.
        PropertyFile settings = PropertyFile.getInstance();
        settings.setProperty("BASKET_SERVER_HOSTS", "127.0.0.1");
        settings.setProperty("BASKET_SERVER_PORTS", String.valueOf(port));
        settings.setProperty("BASKET_SERVER_PORT2", "0");
        settings.setProperty("DATA_DIR", Files.createTempDirectory("filesystem").toString());
    }

    private static byte[] bytes(int size) {
        // Each byte is i * 31 cut to eight bits, so content varies with position and repeats every
        // 256 bytes; for i = 9 the value 279 becomes 23.
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31);
        }
        return data;
    }

    /**
     * Writes the bytes and returns the same file so calls can be chained.
     */
    private File write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void localFileOperations() throws Exception {
        IFileSystemService fs = FileSystemFactory.getFileSystem();
        String root = folder.getRoot().getPath();
        assertTrue(fs.createNewFolder(root + "/src/sub"));
        assertTrue(fs.createNewFile(root + "/src/sub/a.txt"));
        write(new File(root, "src/b.txt"), bytes(10));
        assertTrue(fs.createNewFolder(root + "/dst"));

        // Copying src into dst puts the src folder itself under dst, as the dst/src paths below
        // show.
        fs.copy(root + "/src", root + "/dst");
        // Four entries (dst/src, dst/src/sub, dst/src/sub/a.txt and dst/src/b.txt), so the
        // recursive listing counts folders as well as files. dst/src directly holds sub and b.txt,
        // hence 2.
        assertEquals(4, fs.listFilesRecursively(root + "/dst", null).length);
        assertEquals(2, fs.listFiles(root + "/dst/src", null).length);
        assertArrayEquals(bytes(10), fs.download(root + "/dst/src/b.txt"));

        // One delete call removes the non-empty dst folder with its contents.
        assertTrue(fs.delete(root + "/dst"));
        assertFalse(fs.exists(root + "/dst"));
        String tmp = fs.createTmpFile();
        // The temp file is created under the service's own temp folder.
        assertTrue(tmp.startsWith(FileSystemServiceImpl.getFileSystemServiceTempFolder().getPath()));
        assertTrue(new File(tmp).isFile());
    }

    @Test
    public void chunksAreNumberedFromOneAndJoinToTheFile() throws Exception {
        IFileSystemService fs = FileSystemFactory.getFileSystem();
        // Five bytes past one chunk gives chunks 1 and 2, the second holding the last 5 bytes.
        int size = FileSystemServiceImpl.CHUNK_SIZE + 5;
        File file = write(folder.newFile("big"), bytes(size));

        assertEquals(2, fs.getNumChunks(file.getPath()));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // Chunks are fetched by 1-based number, and their concatenation in order equals the file.
        joined.write(fs.downloadChunk(1, file.getPath()));
        joined.write(fs.downloadChunk(2, file.getPath()));
        assertArrayEquals(bytes(size), joined.toByteArray());
        // 0 is below the first chunk and 3 is past the last; both fail with a RemoteException
        // carrying "Invalid Chunk Number".
        for (int chunk : new int[] {0, 3}) {
            try {
                fs.downloadChunk(chunk, file.getPath());
                fail("chunk " + chunk);
            } catch (RemoteException e) {
                assertEquals("Invalid Chunk Number", e.getMessage());
            }
        }
    }

    @Test
    public void aMissingFileIsReported() throws Exception {
        IFileSystemService fs = FileSystemFactory.getFileSystem();
        String missing = new File(folder.getRoot(), "missing").getPath();
        try {
            // A missing path fails with a RemoteException whose message is "File not found "
            // followed by the path.
            fs.download(missing);
            fail();
        } catch (RemoteException e) {
            assertEquals("File not found " + missing, e.getMessage());
        }
        assertFalse(fs.exists(missing));
    }

    @Test
    public void clientTransfersFilesThroughThePublishedService() throws Exception {
        // Server mode is on only while the service is registered and published, then off, so
        // getFileSystemService returns a remote stub rather than the local implementation.
        PropertyFile.getInstance().setIsServer(true);
        FileSystemServiceProxy.registerFileSystemService();
        RegistrySource.publish();
        PropertyFile.getInstance().setIsServer(false);
        IFileSystemService remote = FileSystemServiceProxy.getFileSystemService();
        assertFalse(remote instanceof FileSystemServiceImpl);

        // 100000 bytes are uploaded to a temp file on the service side, then read back through the
        // stub.
        byte[] data = bytes(100000);
        File local = write(folder.newFile("upload"), data);
        String onServer = FileUploader.getInstance(remote).uploadToTemp(local);
        assertArrayEquals(data, remote.download(onServer));

        FileDownloader downloader = FileDownloader.getInstance(remote);
        File target = folder.newFolder("target");
        // streamFileRMIIO writes into the target folder and returns the path it wrote.
        String streamed = downloader.streamFileRMIIO(onServer, target.getPath());
        assertArrayEquals(data, Files.readAllBytes(new File(streamed).toPath()));
        target = folder.newFolder("target2");
        // downloadFiles writes each file into target2 under its name on the service side.
        downloader.downloadFiles(new String[] {onServer}, true, target.getPath());
        assertArrayEquals(data, Files.readAllBytes(new File(target, new File(onServer).getName()).toPath()));
    }

    @Test
    public void remoteInputStreamReadsTheExportedFileStream() throws Exception {
        byte[] data = bytes(5000);
        File file = write(folder.newFile("stream"), data);
        // The factory exports a FILE stream for the path; RemoteInputStream reads it, and
        // transferData copies it to the end.
        RemoteInputStream in = new RemoteInputStream(
                RemoteInputStreamFactory.getInstance().getStream(RemoteStreamFactory.Stream.FILE, file.getPath()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.transferData(in, out);
        in.close();
        assertTrue(Arrays.equals(data, out.toByteArray()));
    }
}

/*
 * Exercises the file helpers: writing and reading formatted records, splitting delimited and
 * matrix files into cells, round-tripping a bean through XML, tailing a growing file, reading
 * lines with a movable file pointer, and an exclusive file lock checked both in this process and
 * from a child JVM. Files go into a JUnit temporary folder, and the field and row builders come
 * from FormatterTest.
 */
package com.aldavio.library.io;

import static com.aldavio.library.format.FormatterTest.field;
import static com.aldavio.library.format.FormatterTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.aldavio.library.format.FieldFormatter;
import com.aldavio.library.format.RecordFormatter;
import com.aldavio.library.util.DelimitedFileParser;
import com.aldavio.library.util.FileLocker;
import com.aldavio.library.util.NestedMap;
import com.aldavio.library.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesAndRecordsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three typed columns, name, qty and px, separated by "," and ended by "\n"; each call returns
     * a new formatter.
     */
    private RecordFormatter csv() {
        return new RecordFormatter(new FieldFormatter[] {field("name", String.class), field("qty", Integer.class),
                field("px", Double.class)}, ",", "\n");
    }

    @Test
    public void recordsWrittenToAFileReadBack() throws Exception {
        // The first name contains the delimiter and the second qty is null, so the round trip has
        // to keep both intact.
        List<Map<String, Object>> rows = Arrays.asList(row("a,b", 1200, 1.5), row("c", null, 2.0));
        String file = new File(tmp.getRoot(), "records.csv").getPath();
        Util.writeFile(file, rows, csv(), null, "#");
        assertEquals(rows, new ArrayList<Object>(Util.readFile(file, csv(), "#")));

        // Overwrites the file with a header naming only px and name, in a different order. Reading
        // with the true flag maps cells by that header, so 3.5 lands in px and the row has no qty
        // key at all, not even a null one.
        Writer w = new FileWriter(file);
        w.write("px,name\n3.5,z\n");
        w.close();
        Map<String, Object> expected = row("z", null, 3.5);
        expected.remove("qty");
        assertEquals(Arrays.asList(expected), new ArrayList<Object>(IOUtil.readFile(file, csv(), true)));
    }

    @Test
    public void delimitedAndMatrixFilesSplitIntoCells() throws Exception {
        File file = tmp.newFile("matrix.csv");
        Writer w = new FileWriter(file);
        w.write("row,c1,c2\nr1,1,2\nr2,3,4\n");
        w.close();
        // The first row gives the column keys and the first column gives the row keys, so ("r2",
        // "c2") is the string "4".
        NestedMap matrix = Util.getMatrixDataFromFile(file.getPath());
        assertEquals("4", matrix.get("r2", "c2"));
        Iterator it = new DelimitedFileParser(file.getPath(), ",").iterator();
        // The header line also comes back as a record, so it is skipped before r1 is checked.
        it.next();
        assertArrayEquals(new String[] {"r1", "1", "2"}, (String[]) it.next());
        // Rewriting with "|" lines shows the delimiter is split on as literal text; as a regular
        // expression, "|" would match between every character.
        w = new FileWriter(file);
        w.write("A|1|IBM\n");
        w.close();
        it = new DelimitedFileParser(file.getPath(), "|").iterator();
        assertArrayEquals(new String[] {"A", "1", "IBM"}, (String[]) it.next());
    }

    @Test
    public void twoIteratorsOfOneParserReadTheirOwnRecords() throws Exception {
        File file = tmp.newFile("two.csv");
        append(file, "a,1\nb,2\n");
        DelimitedFileParser parser = new DelimitedFileParser(file.getPath(), ",");
        Iterator first = parser.iterator();
        Iterator second = parser.iterator();
        assertArrayEquals(new String[] {"a", "1"}, (String[]) second.next());
        assertArrayEquals(new String[] {"a", "1"}, (String[]) first.next());
        assertArrayEquals(new String[] {"b", "2"}, (String[]) first.next());
    }

    @Test
    public void beanWrittenToXmlFileReadsBack() throws Exception {
        String file = new File(tmp.getRoot(), "state.xml").getPath();
        IOUtil.writeObjectToXmlFile(file, new ArrayList<String>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), IOUtil.readObjectFromXmlFile(file));
    }

    @Test
    public void tailGivesEachLineOnce() throws Exception {
        File file = tmp.newFile("tail.log");
        append(file, "one\ntwo\n");
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        ContinuousFileReader reader = new ContinuousFileReader(file.getPath(), new ContinuousFileReader.Listener() {
            public void loadLine(String line) {
                lines.add("load " + line);
            }

            public void endLoadLines() {
            }

            public void startReadLines() {
            }

            public void readLine(String line) {
                lines.add("read " + line);
            }

            public void endReadLines() {
            }

            public void error(Throwable t) {
                lines.add("error " + t);
            }
        }, 20);
        reader.startReading(0);
        try {
            append(file, "three\n");
            assertEquals("load one", lines.poll(2, TimeUnit.SECONDS));
            assertEquals("load two", lines.poll(2, TimeUnit.SECONDS));
            assertEquals("read three", lines.poll(2, TimeUnit.SECONDS));
            assertEquals(null, lines.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            reader.stopReading();
        }
    }

    @Test
    public void lineReaderResumesAtTheSetPosition() throws Exception {
        File file = tmp.newFile("lines.log");
        append(file, "one\ntwo\n");
        AutoClosedFileLineReader reader = new AutoClosedFileLineReader(file.getPath(), 0);
        assertEquals("one", reader.readLine());
        // After reading "one\n" the pointer is 4: three characters plus the newline.
        assertEquals(4, reader.getFilePointer());
        reader.setFilePointer(0);
        assertEquals("one", reader.readLine());
        reader.close();
    }

    @Test
    public void aLineStillBeingWrittenIsReadWholeOnceItEnds() throws Exception {
        File file = tmp.newFile("partial.log");
        append(file, "one\nthr");
        AutoClosedFileLineReader reader = new AutoClosedFileLineReader(file.getPath(), 0);
        assertEquals("one", reader.readLine());
        assertEquals(null, reader.readLine());
        append(file, "ee\n");
        assertEquals("three", reader.readLine());
        reader.close();
    }

    @Test
    public void heldLockCannotBeTakenTwice() throws Exception {
        String file = new File(tmp.getRoot(), "app.lck").getPath();
        FileLocker first = new FileLocker(file);
        first.lock();
        try {
            // A second FileLocker on the same path in this process must be refused.
            new FileLocker(file).lock();
            fail("second lock taken");
        } catch (Exception expected) {
        }
        // the refused attempt leaves the lock held against another process too
        String java = System.getProperty("java.home") + "/bin/java";
        String classPath = System.getProperty("java.class.path");
        // Runs this class's main in a child JVM with the same class path; exit code 1 means the
        // child was refused the lock.
        assertEquals(1, new ProcessBuilder(java, "-cp", classPath, getClass().getName(), file).start().waitFor());
        first.unlock();
        // Once the first lock is released, a new locker can take and release the lock.
        FileLocker again = new FileLocker(file);
        again.lock();
        again.unlock();
    }

    /** Another process: exits 0 when it takes the lock named by args[0], 1 when refused. */
    public static void main(String[] args) {
        try {
            new FileLocker(args[0]).lock();
        } catch (Exception e) {
            System.exit(1);
        }
    }

    /**
     * Opens in append mode so existing content stays, and closes the writer so the text is on disk
     * before any reader looks.
     */
    private static void append(File file, String text) throws Exception {
        Writer w = new FileWriter(file, true);
        w.write(text);
        w.close();
    }
}

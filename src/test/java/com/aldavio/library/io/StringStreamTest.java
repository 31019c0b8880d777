/*
 * Checks that StringUtils turns an Externalizable object into a string and back without loss, and
 * that StringInputStream fails with an IOException, rather than looping, on a string that lacks
 * its closing quote.
 */
package com.aldavio.library.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.aldavio.library.util.StringUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.junit.Test;

public class StringStreamTest {

    /**
     * writeExternal and readExternal must handle the same fields in the same order. The boolean
     * before next tells the reader whether a nested Quote follows, so a null next writes nothing
     * more.
     */
    public static class Quote implements Externalizable {
        String symbol;
        long size;
        double price;
        char side;
        Quote next;

        public Quote() {
        }

        Quote(String symbol, long size, double price, char side, Quote next) {
            this.symbol = symbol;
            this.size = size;
            this.price = price;
            this.side = side;
            this.next = next;
        }

        public void writeExternal(ObjectOutput out) throws IOException {
            out.writeUTF(symbol);
            out.writeLong(size);
            out.writeDouble(price);
            out.writeChar(side);
            out.writeBoolean(next != null);
            if (next != null) {
                out.writeObject(next);
            }
        }

        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
            symbol = in.readUTF();
            size = in.readLong();
            price = in.readDouble();
            side = in.readChar();
            if (in.readBoolean()) {
                next = (Quote) in.readObject();
            }
        }

        public String toString() {
            return symbol + "/" + size + "/" + price + "/" + side + "/" + next;
        }
    }

    @Test
    public void externalizableRoundTripsThroughAString() {
        // Values chosen to strain the encoding: a quote and a semicolon in the text, a long beyond
        // int range, a negative double, ';' as a char, and a nested Quote.
        Quote quote = new Quote("it's; ok", 5000000000L, -1.25, ';', new Quote("''", 1, 0.5, 'B', null));
        String text = StringUtils.getStringFromExternalizable(quote);
        // Compares toString output, because Quote does not override equals.
        assertEquals(quote.toString(), StringUtils.getObject(text, new Quote()).toString());
    }

    /**
     * The 5-second timeout turns an endless read into a test failure.
     */
    @Test(timeout = 5000)
    public void unterminatedStringFailsInsteadOfLooping() throws Exception {
        try {
            new StringInputStream("'abc").readUTF();
            fail("read an unterminated string");
        } catch (IOException expected) {
        }
    }
}

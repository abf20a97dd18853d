/*
 * Parses a text asset into FaqItem entries, each a question with its answer lines, and keeps them
 * in one shared instance. Callers get the instance through getInstance, call load once with a
 * Context, then read the public entries list, which stays null until load has run.
 */
package app.biz;

import android.content.Context;

import app.config2.FaqItem;
import app.res.ByteStringDecoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetIndex {

    private static AssetIndex instance = null;
    /**
     * Assigned before the asset is read, so after a failed or partial read it is still non-null
     * and any later load call does nothing.
     */
    public ArrayList entries = null;

    private AssetIndex() {
    }

    public static AssetIndex getInstance() {
        if (instance == null) {
            instance = new AssetIndex();
        }
        return instance;
    }

    // Reads the asset once: a header line starts a new item, matching lines after it are added to that item
    public void load(Context context) {
        if (this.entries == null) {
            this.entries = new ArrayList();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ByteStringDecoder.decode(new byte[]{}, new byte[]{})), ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                FaqItem entry = null;
                while (true) {
                    String readLine = reader.readLine();
                    if (readLine == null) {
                        break;
                    } else if (!"".equals(readLine)) {
                        if (readLine.startsWith(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            entry = new FaqItem();
                            // Keeps the text after the first separator; a header line with no
                            // separator throws, which ends loading with the items read so far.
                            entry.question = readLine.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[1];
                            entry.answers = new ArrayList();
                            this.entries.add(entry);
                        }
                        if (readLine.startsWith(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            // Appends to the most recent header's item, so an answer line before
                            // any header throws and stops the read.
                            entry.answers.add(readLine.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[1]);
                        }
                    }
                }
                reader.close();
            } catch (Exception e) {
                System.err.println(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + e);
            }
        }
    }
}

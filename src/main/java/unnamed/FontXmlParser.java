/*
 * Reads a compiled font-family XML resource into one of two results. When the root names a
 * provider authority, package and query, the result is a downloadable-font request; otherwise it
 * is the list of the root's font file entries. parseFontFamily finds the root, readFamily reads
 * its attributes and children, readFont reads each font element, and skip consumes any element not
 * used. Certificates for the request come from an array resource, Base64-decoded by
 * loadCertificates. Each step leaves the parser on the END_TAG of the element it read.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FontXmlParser {

    public static FontLoadResult parseFontFamily(XmlResourceParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // Advances past the prolog to the first START_TAG; reaching the end of the document first
        // throws.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        // require throws unless the root is a font-family element; the null namespace accepts any
        // namespace.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamily(parser, resources);
        }
        skip(parser);
        return null;
    }

    private static FontLoadResult readFamily(XmlResourceParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                androidx.core.R.styleable.FontFamily);
        // Indices into androidx.core.R.styleable.FontFamily. The fetch strategy defaults to 1 and the
        // timeout to 500 ms.
        String authority = array.getString(0);
        String providerPackage = array.getString(4);
        String query = array.getString(5);
        // An id of 0 means no certificate array was given, and loadCertificates turns that into an
        // empty list.
        int certificatesArrayResId = array.getResourceId(1, 0);
        int fetchStrategy = array.getInteger(2, 1);
        int timeoutMs = array.getInteger(3, 500);
        String systemFontFamilyName = array.getString(6);
        // The typed array is recycled before the children are read, so every value is copied out
        // first.
        array.recycle();

        // All three provider fields are needed for the request form. Any child elements are then
        // consumed unread, leaving the parser on the family's END_TAG.
        if (authority != null && providerPackage != null && query != null) {
            while (parser.next() != XmlPullParser.END_TAG) {
                skip(parser);
            }
            List<List<byte[]>> certs = loadCertificates(certificatesArrayResId, resources);
            FontRequest request = new FontRequest(authority, providerPackage, query, certs);
            // The fetch strategy and timeout go into the second and third constructor parameters,
            // and the system family name into the fourth.
            return new FontFamilyResult(request, fetchStrategy, timeoutMs, systemFontFamilyName);
        }

        List<FontFileEntry> fonts = new ArrayList<>();
        // Non-tag events are passed over; font children are read, and any other element is skipped
        // together with its contents.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("font")) {
                fonts.add(readFont(parser, resources));
            } else {
                skip(parser);
            }
        }

        // A family without provider attributes and without font children gives null.
        if (fonts.isEmpty()) {
            return null;
        } else {
            return new FontFilesResult(fonts.toArray(new FontFileEntry[0]));
        }
    }

    @SuppressLint("ResourceType")
    private static FontFileEntry readFont(XmlResourceParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                androidx.core.R.styleable.FontFamilyFont);
        // Each attribute has two styleable indices. The higher one (8, 6, 9, 7, 5) wins when it
        // has a value, and the lower one (1, 2, 3, 4, 0) is the fallback.
        int weightAttr;
        if (array.hasValue(8)) {
            weightAttr = 8;
        } else {
            weightAttr = 1;
        }
        // Weight defaults to 400.
        int weight = array.getInt(weightAttr, 400);
        int italicAttr;
        if (array.hasValue(6)) {
            italicAttr = 6;
        } else {
            italicAttr = 2;
        }
        // Italic is true only for the value 1; a missing value reads as 0.
        boolean isItalic = 1 == array.getInt(italicAttr, 0);
        int ttcIndexAttr;
        if (array.hasValue(9)) {
            ttcIndexAttr = 9;
        } else {
            ttcIndexAttr = 3;
        }
        int variationSettingsAttr;
        if (array.hasValue(7)) {
            variationSettingsAttr = 7;
        } else {
            variationSettingsAttr = 4;
        }
        String variationSettings = array.getString(variationSettingsAttr);
        int ttcIndex = array.getInt(ttcIndexAttr, 0);
        int resourceAttr;
        if (array.hasValue(5)) {
            resourceAttr = 5;
        } else {
            resourceAttr = 0;
        }
        // The same index supplies both the resource id and its string form, so the entry carries
        // both.
        int resourceId = array.getResourceId(resourceAttr, 0);
        String filename = array.getString(resourceAttr);
        array.recycle();
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }
        return new FontFileEntry(weight, ttcIndex, resourceId, filename, variationSettings,
                isItalic);
    }

    public static List<List<byte[]>> loadCertificates(int certificatesArrayResId,
                                                      Resources resources) {
        // A zero id means no certificates, and no resource lookup is made.
        if (certificatesArrayResId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certificatesArrayResId);
        // The finally block recycles the array on every exit, including the early empty return.
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }

            List<List<byte[]>> result = new ArrayList<>();

            // The first element's type decides the layout. A reference means an array of string
            // arrays, one certificate set each; otherwise the array itself is one set of Base64
            // strings. Example: two references to arrays of 1 and 2 strings give two inner lists
            // of 1 and 2 byte arrays.
            if (Api21Impl.getAttributeType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certificatesArrayId = typedArray.getResourceId(i, 0);
                    // Zero ids inside the outer array are passed over, so the result can hold
                    // fewer sets than the array has items.
                    if (certificatesArrayId == 0) {
                        continue;
                    }
                    String[] vals = resources.getStringArray(certificatesArrayId);
                    List<byte[]> certs = new ArrayList<>();
                    for (String val : vals) {
                        byte[] base64Decoded = Base64.decode(val, Base64.DEFAULT);
                        certs.add(base64Decoded);
                    }
                    result.add(certs);
                }
            } else {
                String[] vals = resources.getStringArray(certificatesArrayResId);
                List<byte[]> certs = new ArrayList<>();
                for (String val : vals) {
                    byte[] base64Decoded = Base64.decode(val, Base64.DEFAULT);
                    certs.add(base64Decoded);
                }
                result.add(certs);
            }
            return result;
        } finally {
            typedArray.recycle();
        }
    }

    public static void skip(XmlResourceParser parser) throws XmlPullParserException, IOException {
        // Must be called with the parser on a START_TAG; depth counts open elements and reaches 0
        // on that element's END_TAG. Example: at an element a holding an empty b, next gives START
        // b (2), END b (1), END a (0).
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Common type of the two parse results, FontFilesResult and FontFamilyResult.
     */
    public interface FontLoadResult {
    }

    /**
     * One font element's values as readFont reads them.
     */
    public static final class FontFileEntry {
        public final String fileName;
        public final int weight;
        public final boolean italic;
        public final String variationSettings;
        public final int ttcIndex;
        public final int resourceId;

        public FontFileEntry(int weight, int ttcIndex, int resourceId, String fileName,
                             String variationSettings, boolean italic) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }
    }

    public static final class FontFilesResult implements FontLoadResult {
        public final FontFileEntry[] fonts;

        public FontFilesResult(FontFileEntry[] fonts) {
            this.fonts = fonts;
        }
    }

    public static final class FontFamilyResult implements FontLoadResult {
        public final FontRequest family;
        public final int italic;
        public final int weight;
        public final String fallbackFamily;

        public FontFamilyResult(FontRequest family, int italic, int weight,
                                String fallbackFamily) {
            this.family = family;
            this.italic = italic;
            this.weight = weight;
            this.fallbackFamily = fallbackFamily;
        }
    }

    /**
     * Thin wrapper over TypedArray.getType, used to test whether the first certificate entry is a
     * reference.
     */
    public static final class Api21Impl {
        public static int getAttributeType(TypedArray typedArray, int index) {
            return typedArray.getType(index);
        }
    }
}

/*
 * A small stand-in for the XmlToJson library, written for this project because the registry
 * doesn't serve it; it holds only the members the app calls. It reads the XML with Android's
 * XmlPullParser and turns it into an org.json JSONObject: each element becomes a key of its
 * parent, repeated sibling elements become a JSONArray, attributes become keys of the element's
 * object, and text becomes the value (under "content" when the element also has children or
 * attributes). XML that can't be read gives an empty object.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class XmlToJson {
    private final String xml;

    private XmlToJson(String xml) {
        this.xml = xml;
    }

    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                root.put(parser.getName(), readElement(parser));
            }
        } catch (XmlPullParserException | IOException | JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    // Reads from the element's start tag to its end tag; returns its text or a JSONObject.
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                Object child = readElement(parser);
                Object existing = object.opt(name);
                if (existing == null) {
                    object.put(name, child);
                } else if (existing instanceof JSONArray) {
                    ((JSONArray) existing).put(child);
                } else {
                    object.put(name, new JSONArray().put(existing).put(child));
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unclosed element");
            }
        }
        String content = text.toString().trim();
        if (object.length() == 0) {
            return content;
        }
        if (content.length() > 0) {
            object.put("content", content);
        }
        return object;
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            return new XmlToJson(xml);
        }
    }
}

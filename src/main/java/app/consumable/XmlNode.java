/*
 * Parses XML into a tree of XmlNode objects and writes it back with XmlSerializer. parseNode reads
 * one element recursively: its attributes become leading Attribute children, and an element
 * holding only text keeps that text as a Property. An element with child elements becomes a
 * Container, and any text before its first child is dropped. The find methods look up names
 * case-insensitively among direct children, and writeNode relies on attributes coming first in the
 * list.
 */
package app.consumable;

import android.text.TextUtils;
import android.util.Xml;

import com.syrovia.common.SortedList;
import com.syrovia.common.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlNode {
    public static final String NEW_LINE = "\r\n";
    public static final String INDENT = "    ";

    /**
     * Shared by every childless node through getChildren.
     */
    public static final SortedList<XmlNode> EMPTY_CHILDREN = new SortedList<>();

    public enum NodeType {
        Attribute,        // 属性
        Property,        // 包含文本的属性
        Container,        // 包含子节点的组件
    }

    public final String name;
    public String text = null;
    /**
     * parseNode switches a node to Container only when it adds a child element.
     */
    public NodeType type = NodeType.Property;
    public SortedList<XmlNode> children = null;

    public XmlNode(String name) {
        this.name = name;
    }

    public XmlNode(String name, String value, NodeType type) {
        this.name = name;
        this.text = value;
        this.type = type;
    }

    /**
     * Returns null for a null stream. FileNotFoundException is printed and mapped to null, while
     * other parser and I/O errors propagate. The stream is not closed here.
     */
    public static XmlNode parse(InputStream is) throws XmlPullParserException, IOException {
        try {
            if (is != null) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                return parseNode(parser);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like parse, but opens the file itself and closes it in finally, even when parsing throws.
     */
    public static XmlNode parseFile(String fileName) throws XmlPullParserException, IOException {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                XmlPullParser parser = Xml.newPullParser();
                InputStream is = new FileInputStream(fileName);
                try {
                    parser.setInput(is, "UTF-8");
                    return parseNode(parser);
                } finally {
                    is.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts at or before the element's start tag and returns with the parser on that element's
     * end tag, so a caller's loop can resume with next(). Returns null when no start tag remains,
     * when a child fails, or on any event other than text, comment, start tag or end tag. If the
     * document ends before the end tag, the partly built node is returned.
     */
    public static XmlNode parseNode(XmlPullParser parser) throws XmlPullParserException, IOException {
        XmlNode node;
        node = null;
        if (seekToEvent(parser, XmlPullParser.START_TAG)) {
            // 创建当前节点，首先获取节点名称
            node = new XmlNode(parser.getName());
            // 获取节点属性列表，转换为子节点加入子节点列表
            int n = parser.getAttributeCount();
            if (n > 0) {
                node.children = new SortedList<>();
                for (int i = 0; i < n; i += 1) {
                    node.children.add(new XmlNode(parser.getAttributeName(i), parser.getAttributeValue(i), NodeType.Attribute));
                }
            }
            int event = parser.next();
            // 跳过最前面的注释
            while (event == XmlPullParser.COMMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.END_TAG) {
                // 获取文本文件，以TEXT开头的文本内容，直接作为标签内容获取
                if (event == XmlPullParser.TEXT) {
                    node.text = parser.getText();
                    event = parser.next();
                    // 一旦遇到结束标签，直接返回
                    if (event == XmlPullParser.END_TAG) {
                        return node;
                    }
                    // 否则，重置文本
                    node.text = null;
                }
                // 读取后续内容，可能存在子节点
                for (; event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    switch (event) {
                        case XmlPullParser.COMMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // The recursive call leaves the parser on the child's end tag, so the
                            // loop's next() moves past it.
                            XmlNode child = parseNode(parser);
                            if (child == null) return null;
                            if (node.children == null) node.children = new SortedList<>();
                            // 加入子节点列表
                            node.children.add(child);
                            // 当前节点包含子节点对象
                            node.type = NodeType.Container;
                            break;
                        case XmlPullParser.END_TAG:
                            return node;
                        case XmlPullParser.TEXT:
                            // 忽略夹杂在子节点之间的文本
                            break;
                        default:
                            return null;
                    }
                }
            } else {
                // An element with no content, such as <a/>, gets an empty string instead of null.
                node.text = "";
            }
        }
        return node;
    }

    public static boolean seekToEvent(XmlPullParser parser, int event) throws XmlPullParserException, IOException {
        // The current event is tested before advancing, so a parser already on the wanted event
        // does not move.
        for (int et = parser.getEventType(); et != event; et = parser.next()) {
            if (et == XmlPullParser.END_DOCUMENT) {
                return false;
            }
        }
        return true;
    }


    public static XmlNode parseString(String xmlDoc) throws XmlPullParserException, IOException {
        if (!TextUtils.isEmpty(xmlDoc)) {
            InputStream is = new ByteArrayInputStream(xmlDoc.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            return parseNode(parser);
        }
        return null;
    }

    /**
     * 查找当前节点中第一个名称为 {@code nodeName} 的子节点。
     *
     * @param nodeName 要查找的节点名称。
     * @return 返回找到的子节点；未找到或者当前节点本身没有子节点，则返回 {@code null}。
     */
    public XmlNode findChild(String nodeName) {
        XmlNode node = null;
        if (children == null) return node;
        if (!TextUtils.isEmpty(nodeName)) {
            // Attribute children are searched too, so an attribute and an element with the same
            // name compete, and the first in list order wins.
            for (XmlNode child : children) {
                if (nodeName.equalsIgnoreCase(child.name)) {
                    node = child;
                    break;
                }
            }
        }
        return node;
    }

    /**
     * 查找当前节点的所有名称为 {@code nodeName} 的子节点列表。
     *
     * @param nodeName 要查找的节点名称。
     * @return 返回找到的子节点列表；未找到或者当前节点本身没有子节点，则返回空的子节点列表。
     */
    public SortedList<XmlNode> findChildren(String nodeName) {
        SortedList<XmlNode> nodes = new SortedList<>();
        if (children == null) return nodes;
        if (!TextUtils.isEmpty(nodeName)) {
            for (XmlNode child : children) {
                if (nodeName.equalsIgnoreCase(child.name)) {
                    nodes.add(child);
                }
            }
        }
        return nodes;
    }

    /**
     * 获取当前节点的全部内容，如果用该节点下名为“Content”的子节点，则返回该子节点的内容；
     * 否则返回当前节点本身的文本内容。
     */
    public String getContent() {
        // A non-empty Content child wins. An empty or missing one falls back to this node's own
        // text.
        String content = getChildValue("Content");
        if (TextUtils.isEmpty(content)) {
            content = text;
        }
        return content;
    }

    /**
     * 获取当前节点中第一个名称为 {@code nodeName} 的子节点的值。相当于
     * {@code findChildValue(nodeName, true)}。
     *
     * @param nodeName 要查找的节点名称。
     *
     * @return 返回找到的子节点的值；未找到或者当前节点本身没有子节点，则返回 {@code null}。
     */
    public String getChildValue(String nodeName) {
        return findChildValue(nodeName, true);
    }


    /**
     * 查找当前节点中第一个名称为 {@code nodeName} 的子节点，并返回其值。只检查文本属性节点，
     * 以及在 {@code testAttribute} 为真时的属性节点，包含子节点的组件会被跳过。
     *
     * @param nodeName      要查找的节点名称。
     * @param testAttribute 是否查找节点的属性。
     *
     * @return 返回找到的子节点的值；未找到或者当前节点本身没有子节点，则返回 {@code null}。
     */
    public String findChildValue(String nodeName, boolean testAttribute) {
        String value = null;
        if (children == null) return value;
        if (!TextUtils.isEmpty(nodeName)) {
            for (XmlNode child : children) {
                // && binds tighter than ||, so Property children always qualify and Attribute
                // children qualify only when testAttribute is true.
                if (testAttribute && child.type == NodeType.Attribute || child.type == NodeType.Property) {
                    if (nodeName.equalsIgnoreCase(child.name)) {
                        value = child.text;
                        break;
                    }
                }
            }
        }
        return value;
    }

    public boolean isAttribute() {
        return type == NodeType.Attribute;
    }

    @Override
    public int hashCode() {
        // Uses the name alone, so nodes with equal names hash alike whatever their text or
        // children.
        return name.hashCode();
    }

    public SortedList<XmlNode> getChildren() {
        // Returns the shared EMPTY_CHILDREN list instead of null when there are none.
        return children == null ? EMPTY_CHILDREN : children;
    }

    /**
     * A null indent writes compact XML with no added whitespace. Any non-null indent adds a line
     * break after the declaration and indents nested elements. Returns false for a null stream or
     * when writeNode fails.
     */
    public boolean writeTo(OutputStream os, String indent) throws IOException {
        try {
            if (os != null) {
                XmlSerializer s = Xml.newSerializer();
                s.setOutput(os, "UTF-8");
                s.startDocument("UTF-8", true);
                if (indent != null) s.text(NEW_LINE);
                if (writeNode(s, indent)) {
                    s.endDocument();
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always indents, starting from the empty string, and closes the file in finally.
     */
    public boolean writeToFile(String fileName) throws IOException {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                XmlSerializer s = Xml.newSerializer();
                OutputStream os = new FileOutputStream(fileName);
                try {
                    s.setOutput(os, "UTF-8");
                    s.startDocument("UTF-8", true);
                    s.text(NEW_LINE);
                    if (writeNode(s, "")) {
                        s.endDocument();
                        return true;
                    }
                } finally {
                    os.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Attributes must reach the serializer before any text or child tag. So they are written
     * first, and the loop stops at the first non-attribute child, which relies on attributes
     * leading the list as parseNode builds it.
     */
    public boolean writeNode(XmlSerializer s, String indent) throws IOException {
        if (indent != null) s.text(indent);
        s.startTag(null, name);
        if (children != null) {
            for (XmlNode child : children) {
                if (child.isAttribute()) {
                    s.attribute(null, child.name, StringUtils.nonNull(child.text));
                } else {
                    break;
                }
            }
        }
        if (type == NodeType.Container) {
            if (indent != null) s.text(NEW_LINE);
            // Each level adds INDENT, so a grandchild of a node written with "" is indented by
            // eight spaces. A null indent stays null, keeping compact output compact.
            String nestIndent = indent == null ? null : indent + INDENT;
            for (XmlNode child : children) {
                if (!child.isAttribute()) {
                    if (!child.writeNode(s, nestIndent)) {
                        return false;
                    }
                }
            }
            if (indent != null) s.text(indent);
        } else {
            s.text(StringUtils.nonNull(text));
        }
        s.endTag(null, name);
        if (indent != null) s.text(NEW_LINE);
        return true;
    }

    @Override
    public String toString() {
        // Writes compact XML to memory and returns it as a string. Returns null if an IOException
        // occurs or writeNode fails.
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            XmlSerializer s = Xml.newSerializer();
            s.setOutput(os, "UTF-8");
            s.startDocument("UTF-8", true);
            if (writeNode(s, null)) {
                s.endDocument();
                return os.toString("UTF-8");
            }
        } catch (IOException e) {
        }
        return null;
    }
}

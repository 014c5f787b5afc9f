/*
 * Writes model objects that implement XmlSerializable to XML files or strings, and reads them
 * back. Writing looks up the element name through PropertyRegistry's class creator for the
 * object's class. writeElement then drives the object's own writeStartTag, writeChildren and
 * writeEndTag callbacks, optionally indenting nested content on CRLF-separated lines. Reading
 * parses the input into an XmlNode tree, creates an instance by the root element name through
 * PropertyRegistry, and lets that instance read its children. The static tag helpers are the
 * building blocks objects use inside those callbacks.
 */
package app.model;

import android.text.TextUtils;
import android.util.Xml;

import app.consumable.XmlNode;

import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class XmlSerializers {
	public static boolean saveFile(XmlSerializable object, String path)
			throws java.io.IOException {
		if (object == null) {
			return false;
		}
		// A class with no registered creator has no tag name, so the object is logged and not
		// written, and no file is opened.
		PropertyRegistry.ClassCreator cc = PropertyRegistry.getClassCreator(object.getClass());
		if (cc == null) {
			log.d("Serialize object without class creator info: "
					+ object.toString());
			return false;
		}
		return saveFileWithTag(object, path, cc.name);
	}

	public static boolean saveFileWithTag(XmlSerializable object,
			String path, String tagName) throws java.io.IOException {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			XmlSerializer s = Xml.newSerializer();
			fos = new FileOutputStream(path);
			s.setOutput(fos, "UTF-8");
			// With standalone set to true this writes the XML declaration; the CRLF that follows
			// puts the root element on its own line.
			s.startDocument("UTF-8", true);
			s.text("\r\n");
			// A false result returns early; the finally block still closes the stream, and
			// whatever was already written stays in the file.
			if (!writeElement(object, s, tagName, "")) {
				return false;
			}
			s.endDocument();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		return true;
	}

	/**
	 * 使用标签名 tag 将给定的 XmlSerializable 数据对象（需要类创建者中有有效的标签名）写入指定的 XmlSerializer
	 * 中。
	 * 
	 * @param object
	 *            给定的用于序列化的数据对象，如果对象不可序列化不会进行写入。
	 * @param serializer
	 *            给定的序列化器。
	 * @param indent
	 *            后续行左侧空白；如果为 null，则不需要继续换行和添加空白字符。
	 * @return 如果写入成功返回 true，否则返回 false。
	 * @throws java.io.IOException
	 *             如果写入操作出错就会抛出，内容可能已部分写入。
	 */
	public static boolean writeObject(XmlSerializable object,
			XmlSerializer serializer, String indent) throws java.io.IOException {
		if (object == null) {
			return false;
		}
		// 提取类的标签名和属性数据
		PropertyRegistry.ClassCreator cc = PropertyRegistry.getClassCreator(object.getClass());
		if (cc == null) {
			log.d("Serialize object without class creator info: "
					+ object.toString());
			return false;
		}
		return writeElement(object, serializer, cc.name, indent);
	}

	/**
	 * 使用指定的元素名（标签） tag 将给定的 XmlSerializable 数据对象写入指定的 XmlSerializer
	 * 中。
	 * 
	 * @param object
	 *            给定的用于序列化的数据对象，如果对象不可序列化不会进行写入。
	 * @param serializer
	 *            给定的序列化器。
	 * @param tagName
	 *            给定的要使用的元素名（标签）。
	 * @param indent
	 *            后续行左侧空白；如果为 null，则不需要继续换行和添加空白字符。
	 * @return 如果写入成功返回 true，否则返回 false。
	 * @throws java.io.IOException
	 *             如果写入操作出错就会抛出，内容可能已部分写入。
	 */
	public static boolean writeElement(XmlSerializable object,
			XmlSerializer serializer, String tagName, String indent)
			throws IOException {
		if (object == null) {
			return false;
		}
		// An object that declines serialization writes nothing but still counts as success, so a
		// parent goes on writing its other children.
		if (!object.isSerializable()) {
			return true;
		}

		// The same property iterable is handed to all three callbacks, so start tag, children and
		// end tag see one set.
		Iterable<Property> ps = object.getProperties();

		// 输出类的标签数据
		if (indent != null) {
			serializer.text(indent);
		}
		object.writeStartTag(serializer, tagName, ps);
		if (indent != null) {
			serializer.text("\r\n");
		}

		// 输出数据对象的子元素数据（属性或列表等）
		object.writeChildren(serializer, indent == null ? null : indent + "    ", ps);

		// 写入类的结束标签
		if (indent != null) {
			serializer.text(indent);
		}
		object.writeEndTag(serializer, tagName, ps);
		if (indent != null) {
			serializer.text("\r\n");
		}

		return true;
	}

	public static void writeEndTag(XmlSerializer serializer,
			String tagName, String indent) throws IOException {
		// 输出类的结束标签
		try {
			if (indent != null) {
				serializer.text(indent);
			}
			serializer.endTag(null, tagName);
			if (indent != null) {
				serializer.text("\r\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public static void writeStartTag(XmlSerializer serializer,
			String tagName, Iterable<?> nodes, String indent) throws IOException {
		// 输出类的标签数据
		if (indent != null) {
			serializer.text(indent);
		}
		serializer.startTag(null, tagName);

		// 输出类的属性（xml数据节点 nodes 中开头的属性数据）
		if (nodes != null) {
			// Attributes come only from the leading run of XmlNode items that are attributes. The
			// first other item ends the scan, so attribute nodes must come before child nodes.
			for (Object obj : nodes) {
				if (!(obj instanceof XmlNode)) {
					break;
				}
				XmlNode xn = (XmlNode) obj;
				if (!xn.isAttribute()) {
					break;
				} else {
					serializer.attribute(null, xn.name, StringUtils
							.safeText(xn.text));
				}
			}
		}

		// XmlSerializer accepts attributes only directly after startTag and before any text, which
		// is why the indentation CRLF is written after the attribute loop.
		if (indent != null) {
			serializer.text("\r\n");
		}
	}

	/** 只写入开始标签，不写入属性。 */
	public static void writeStartTagOnly(XmlSerializer serializer,
			String tagName, String indent) throws IOException {
		writeStartTag(serializer, tagName, null, indent);
	}

	public static void writeTextElement(XmlSerializer serializer,
			String tagName, String text, String indent) throws IOException {
		if (indent != null) {
			serializer.text(indent);
		}
		// Only the element itself is guarded; errors from the indentation text outside this block
		// still propagate.
		try {
			serializer.startTag(null, tagName);
			serializer.text(StringUtils.safeText(text));
			serializer.endTag(null, tagName);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (indent != null) {
			serializer.text("\r\n");
		}
	}

	/**
	 * 将指定的 XmlSerializable 数据对象序列化并返回其 Xml 形式的字符串。
	 * 
	 * @param object
	 *            给定的 XmlSerializable 数据对象。
	 * @return 返回序列化后的字符串。
	 * @throws IOException
	 */
	public static String toXml(XmlSerializable object) throws IOException {
		if (object == null) {
			return null;
		}
		PropertyRegistry.ClassCreator cc = PropertyRegistry.getClassCreator(object.getClass());
		if (cc == null) {
			log.d("Serialize object without class creator info: "
					+ object.toString());
			return null;
		}
		return toXmlString(object, cc.name);
	}

	/**
	 * 将给定的 XmlSerializable 数据对象写入并返回 XML 形式的字符串。
	 * 
	 * @param object
	 *            给定的用于序列化的数据对象，如果对象不可序列化不会进行写入。
	 * @param tagName
	 *            给定类中序列化要使用的标签名。
	 * @return 返回写入 object 的 XML 数据字符串。
	 * @throws java.io.IOException
	 *             如果写入操作出错就会抛出，内容可能已部分写入。
	 */
	public static String toXmlString(XmlSerializable object, String tagName)
			throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		XmlSerializer s = Xml.newSerializer();

		s.setOutput(os, "UTF-8");
		s.startDocument("UTF-8", true);

		// A null object returns null here; a non-serializable one writes nothing, so the result
		// holds only the XML declaration.
		if (!writeElement(object, s, tagName, null)) {
			return null;
		}

		s.endDocument();
		// Decoded with the same charset the serializer was given, and without indentation, since a
		// null indent was passed.
		return os.toString("UTF-8");
	}

	public static XmlSerializable fromXml(String xml, Context2 context)
			throws XmlPullParserException, IOException {
		if (TextUtils.isEmpty(xml)) {
			return null;
		}
		XmlSerializable item = null;

		// Encoded as UTF-8 to match the encoding declared to the parser.
		ByteArrayInputStream bis = new ByteArrayInputStream(
				xml.getBytes("UTF-8"));
		XmlPullParser p = Xml.newPullParser();
		// 准备待解析数据
		p.setInput(bis, "UTF-8");

		item = readFrom(p, context);

		return item;
	}

	public static XmlSerializable readFile(String path, Context2 holder)
			throws XmlPullParserException, IOException {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		FileInputStream fis = null;
		try {
			XmlPullParser p = Xml.newPullParser();
			// 准备待解析数据
			fis = new FileInputStream(path);
			p.setInput(fis, "UTF-8");

			return readFrom(p, holder);
		} catch (FileNotFoundException e) {
			// A missing file is printed and yields null; parse and read errors propagate after the
			// stream is closed.
			e.printStackTrace();
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
		return null;
	}

	public static XmlSerializable readFrom(XmlPullParser parser,
			Context2 holder) throws XmlPullParserException, IOException {
		// The whole element tree is parsed into XmlNode first, and the object is built from that
		// tree rather than from the live parser.
		return readObject(XmlNode.parseNode(parser), holder);
	}

	public static XmlSerializable readObject(XmlNode node, Context2 holder)
			throws XmlPullParserException {
		if (node == null) {
			return null;
		}
		XmlSerializable item = null;
		// 开始创建数据对象
		Object obj = PropertyRegistry.newInstanceByName(holder, node.name);
		if (obj instanceof XmlSerializable) {
			item = (XmlSerializable) obj;
			// The flag is set before readAttributes so the object knows during reading that it
			// came from serialized data; setResolved follows once reading has finished.
			item.setFromXml(true); // 标记是从序列化数据创建的对象
			item.readAttributes(node.children);
			item.setResolved(true);
		}
		return item;
	}

	/**
	 * Empty type that is only passed through to PropertyRegistry when instances are created.
	 */
	public interface Context2 {
	};

	/**
	 * XmlSerializable 由 XmlSerializers 静态类辅助实现序列化功能。 <br />
	 * 序列化时，每一行的缩进规则应当自行处理。 XmlSerializers
	 * 采用回车换行符作为行分隔并使用指定的每行空白 indent 控制输出， 且后续行的缩进不会自动添加，需要在写子项（或属性）时处理。
	 */
	public static interface XmlSerializable {

		void setFromXml(boolean fromXml);

		boolean isSerializable();

		void writeStartTag(XmlSerializer s, String n, Iterable<Property> ps)
				throws IOException;

		void writeChildren(XmlSerializer s, String i,
				Iterable<Property> ps) throws IOException;

		void writeEndTag(XmlSerializer s, String n, Iterable<Property> ps)
				throws IOException;

		void readAttributes(Iterable<XmlNode> nodes)
				throws XmlPullParserException;

		Iterable<Property> getProperties();

		void setResolved(boolean b);

	}
	/**
	 * Shares PropertyRegistry's logger, so messages from both classes go to one log.
	 */
	public static final Logger log = PropertyRegistry.LOG;

	/**
	 * Pairs an element name with a way to create an instance from a Context2.
	 */
	public static interface Factory {
		String getTagName();
		Object createInstance(Context2 context);
	};
}

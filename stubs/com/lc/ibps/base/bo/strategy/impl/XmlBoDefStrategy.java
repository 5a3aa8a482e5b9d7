// Stand-in for the platform's XML form of a business-object definition.
package com.lc.ibps.base.bo.strategy.impl;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * XML：根元素 boDef，每个属性一个元素，列表的每项为 item 元素；空值不写
 */
public class XmlBoDefStrategy implements BoDefStrategy {

	private static final String ITEM = "item";

	@Override
	public String load(BoDefPo po) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(write(doc, "boDef", JacksonUtil.toMap(JacksonUtil.toJsonString(po))));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public BoDefPo parse(String text) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
			return JacksonUtil.getDTO(JacksonUtil.toJsonString(read(doc.getDocumentElement())), BoDefPo.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Element write(Document doc, String name, Object value) {
		Element element = doc.createElement(name);
		if (value instanceof Map) {
			((Map<?, ?>) value).forEach((k, v) -> {
				if (BeanUtils.isNotEmpty(v)) {
					element.appendChild(write(doc, k.toString(), v));
				}
			});
		} else if (value instanceof List) {
			((List<?>) value).forEach(v -> element.appendChild(write(doc, ITEM, v)));
		} else {
			element.setTextContent(value.toString());
		}
		return element;
	}

	private static Object read(Element element) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
		if (children.isEmpty()) {
			return element.getTextContent();
		}
		if (ITEM.equals(children.get(0).getTagName())) {
			List<Object> list = new ArrayList<Object>();
			children.forEach(child -> list.add(read(child)));
			return list;
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		children.forEach(child -> map.put(child.getTagName(), read(child)));
		return map;
	}
}

/*
 * Turns designer JSON into a FormDefPo with its binding and a flattened field list, edits single
 * top-level keys of that JSON, and maps records to and from flat XML elements. Records go to XML
 * by serializing them to a map, so only scalar properties become child elements. They come back by
 * collecting text-only children into a map and converting it to the target class.
 */
package com.lc.ibps.form.form.helper;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

/**
 * 表单定义构建：由设计 JSON 构建表单定义，及表单各部分与导出 XML 元素的互转。
 * <pre>
 * 设计 JSON：{"id", "key", "name", "desc", "typeId", "mode"（FormMode 的 key，默认 bo），
 *   "code"（业务对象 code 或表名）, "boId"（所绑定的业务对象版本 id）,
 *   "fields": [{"name", "label", "fieldType"（FieldType 的 key）, "fieldOptions": {..},
 *              "fields": [..子表（fieldType table）的列..]}], 其余属性由设计器自用}
 * </pre>
 */
public class FormDefBuilder {

	/** 由设计 JSON 构建表单定义，带上绑定（有 code 时）与字段（已分配 id） */
	public static FormDefPo buildFormDef(String data) {
		Map<String, Object> json = JacksonUtil.toMap(data);
		FormDefPo po = new FormDefPo();
		// An empty-string id counts as absent, so save treats the form as new. A missing mode
		// defaults to FormMode.BO.
		po.setId(StringUtil.isEmpty(str(json, "id")) ? null : str(json, "id"));
		po.setKey(str(json, "key"));
		po.setName(str(json, "name"));
		po.setDesc(str(json, "desc"));
		po.setTypeId(str(json, "typeId"));
		po.setMode(StringUtil.isEmpty(str(json, "mode")) ? FormMode.BO.key() : str(json, "mode"));
		po.setData(data);
		// A binding is created only when code is present, and its boId may be null.
		if (StringUtil.isNotEmpty(str(json, "code"))) {
			FormBoPo formBo = new FormBoPo();
			formBo.setBoCode(str(json, "code"));
			formBo.setBoId(str(json, "boId"));
			po.setFormBo(formBo);
		}
		List<FormFieldPo> fields = new ArrayList<FormFieldPo>();
		addFields(fields, json.get("fields"), null);
		po.setFields(fields);
		return po;
	}

	/** 设计 JSON 中设置（值为 null 时删除）一个属性 */
	public static String setValue(String data, String key, Object value) {
		Map<String, Object> json = JacksonUtil.toMap(data);
		if (value == null) {
			// Only a top-level key is touched, but the returned text is freshly serialized from
			// the map, not the original string.
			json.remove(key);
		} else {
			json.put(key, value);
		}
		return JacksonUtil.toJsonString(json);
	}

	@SuppressWarnings("unchecked")
	private static void addFields(List<FormFieldPo> list, Object fields, String parentId) {
		if (!(fields instanceof List)) {
			return;
		}
		for (Object obj : (List<Object>) fields) {
			Map<String, Object> json = (Map<String, Object>) obj;
			FormFieldPo field = new FormFieldPo();
			// Fields are flattened depth-first into one list. sn is the 1-based position in that
			// list, and a table field's columns follow it with parentId set to its new id. E.g.
			// [a, t(table: c1, c2), b] gives a=1, t=2, c1=3, c2=4, b=5, with c1 and c2 pointing to
			// t.
			field.setId(UniqueIdUtil.getId());
			field.setParentId(parentId);
			field.setName(str(json, "name"));
			field.setLabel(str(json, "label"));
			field.setFieldType(str(json, "fieldType"));
			field.setFieldOptions(json.get("fieldOptions") == null ? null : JacksonUtil.toJsonString(json.get("fieldOptions")));
			field.setSn(list.size() + 1);
			list.add(field);
			if (FieldType.TABLE.key().equals(field.getFieldType())) {
				addFields(list, json.get("fields"), field.getId());
			}
		}
	}

	private static String str(Map<String, Object> json, String key) {
		Object value = json.get(key);
		return value == null ? null : value.toString();
	}

	/** Po 转为导出元素：每个有值的简单属性一个子元素 */
	public static Element toElement(Document doc, String tag, Object po) {
		Element el = doc.createElement(tag);
		// The record goes through JSON so that the property names match what getDTO reads back;
		// null, object and list values are left out.
		for (Map.Entry<String, Object> entry : JacksonUtil.toMap(JacksonUtil.toJsonString(po)).entrySet()) {
			Object value = entry.getValue();
			if (value != null && !(value instanceof Map) && !(value instanceof List)) {
				Element child = doc.createElement(entry.getKey());
				child.setTextContent(value.toString());
				el.appendChild(child);
			}
		}
		return el;
	}

	/** 导出元素转回 Po：只取只含文本的子元素 */
	public static <T> T fromElement(Element el, Class<T> cls) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		NodeList nodes = el.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// A child with any element descendants is skipped, so nested formBo, formField and
			// formRights elements are not read as properties of their parent. Every value comes
			// back as text for getDTO to convert.
			if (node instanceof Element && ((Element) node).getElementsByTagName("*").getLength() == 0) {
				map.put(node.getNodeName(), node.getTextContent());
			}
		}
		return JacksonUtil.getDTO(JacksonUtil.toJsonString(map), cls);
	}

	/** 文档写成缩进的 XML 文本 */
	public static String toXml(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}
}

/*
 * Converts data templates between the designer's JSON, the persisted record and an XML export.
 * build and buildData move the identifying columns between the JSON and the record. buildData can
 * also prune the JSON tree by per-element rights for the current user. toXml and fromXml reuse
 * FormDefBuilder's element mapping, with one formDataTemplate element per record under a
 * formDataTemplates root.
 */
package com.lc.ibps.form.form.helper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 业务数据模版构造：模版 JSON 与 Po 互转，模版与 XML 互转
 */
public class FormDataTemplateBuilder {

	private static final String XML_ROOT = "formDataTemplates";
	private static final String XML_ITEM = "formDataTemplate";

	/**
	 * 由模版设计 JSON 构造 Po：id、key、name、formKey 取自 JSON，整个 JSON 存为 data
	 */
	public static FormDataTemplatePo build(String data) {
		// Missing JSON keys leave the matching field null. The JSON is stored unchanged as data;
		// buildData later overwrites those keys from the columns.
		JSONObject json = JSONObject.fromObject(data);
		FormDataTemplatePo po = new FormDataTemplatePo();
		po.setId(JsonUtil.getString(json, "id"));
		po.setKey(JsonUtil.getString(json, "key"));
		po.setName(JsonUtil.getString(json, "name"));
		po.setFormKey(JsonUtil.getString(json, "formKey"));
		po.setData(data);
		return po;
	}

	/**
	 * 模版的展示数据：设计 JSON 并入 id、key、name、formKey；
	 * 过滤权限时去掉当前用户无权看到的元素（见 hasRights）
	 */
	public static String buildData(FormDataTemplatePo po, boolean isRightsFilter) {
		if (po == null) {
			throw new BaseException("业务数据模版不存在");
		}
		// Blank data falls back to an empty object. The columns then override the same keys in the
		// JSON.
		JSONObject json = JSONObject.fromObject(StringUtils.defaultIfBlank(po.getData(), "{}"));
		json.put("id", po.getId());
		json.put("key", po.getKey());
		json.put("name", po.getName());
		json.put("formKey", po.getFormKey());
		if (isRightsFilter) {
			filterRights(json);
		}
		return json.toString();
	}

	/**
	 * Walks every object and array recursively, but only array entries are ever removed. A denied
	 * element therefore disappears only when it sits in an array, and its subtree is not visited.
	 * Removal goes through the iterator so the loop stays valid.
	 */
	private static void filterRights(Object node) {
		if (node instanceof JSONObject) {
			for (Object value : ((JSONObject) node).values()) {
				filterRights(value);
			}
		} else if (node instanceof JSONArray) {
			for (Iterator<?> it = ((JSONArray) node).iterator(); it.hasNext();) {
				Object item = it.next();
				if (item instanceof JSONObject && !hasRights((JSONObject) item)) {
					it.remove();
				} else {
					filterRights(item);
				}
			}
		}
	}

	/** 元素无 rights 数组时可见；否则需有一项 type 为 all，或 type 为 user 且 id（逗号分隔）含当前用户 */
	private static boolean hasRights(JSONObject item) {
		Object rights = item.get("rights");
		if (!(rights instanceof JSONArray)) {
			return true;
		}
		for (Object obj : (JSONArray) rights) {
			// A non-object entry counts as an empty rule and grants nothing. E.g. rights
			// [{"type":"user","id":"u1,u2"}] shows the element to users u1 and u2 only, and an
			// empty rights array hides it from everyone.
			JSONObject right = obj instanceof JSONObject ? (JSONObject) obj : new JSONObject();
			String type = JsonUtil.getString(right, "type");
			String[] ids = StringUtils.split(JsonUtil.getString(right, "id", ""), ",");
			if ("all".equals(type) || "user".equals(type) && ArrayUtils.contains(ids, ContextUtil.getCurrentUserId())) {
				return true;
			}
		}
		return false;
	}

	/** 模版列表转 XML：每个模版一个元素，其列为子元素 */
	public static String toXml(List<FormDataTemplatePo> pos) throws Exception {
		// Each record passes through toElement, so nested objects such as formBo are not written.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element) doc.appendChild(doc.createElement(XML_ROOT));
		for (FormDataTemplatePo po : pos) {
			root.appendChild(FormDefBuilder.toElement(doc, XML_ITEM, po));
		}
		return FormDefBuilder.toXml(doc);
	}

	/** 由 toXml 的 XML 读回模版列表 */
	public static List<FormDataTemplatePo> fromXml(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// getElementsByTagName searches the whole tree, so formDataTemplate elements at any depth
		// are read in document order.
		NodeList items = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getElementsByTagName(XML_ITEM);
		List<FormDataTemplatePo> pos = new ArrayList<FormDataTemplatePo>();
		for (int i = 0; i < items.getLength(); i++) {
			pos.add(FormDefBuilder.fromElement((Element) items.item(i), FormDataTemplatePo.class));
		}
		return pos;
	}
}

/*
 * Stores print templates in FORM_PRINT_TEMPLATE and renders one as a PDF. preview first expands
 * table rows whose placeholders point at a list in the data, then replaces every remaining ${a.b}
 * placeholder by walking nested maps, and hands the resulting HTML to PdfExporter.
 */
package com.lc.ibps.form.form.repository;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.form.form.domain.FormPrintTemplate;
import com.lc.ibps.form.form.pdf.util.PdfExporter;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;

/**
 * 表单打印模版 仓库
 */
@Repository
public class FormPrintTemplateRepository {

	public static final String TABLE = "FORM_PRINT_TEMPLATE";
	/**
	 * Matches ${name} or ${name.sub.path}; group 1 is the dotted path.
	 */
	private static final Pattern VAR = Pattern.compile("\\$\\{([\\w.]+)}");
	/**
	 * A non-greedy match, across line breaks and in any letter case, from an opening <tr (followed
	 * by whitespace or >) to the nearest </tr>.
	 */
	private static final Pattern ROW = Pattern.compile("(?is)<tr[\\s>].*?</tr>");

	@Resource
	private PoDao poDao;
	@Resource
	private TransactionTemplate transactionTemplate;

	public List<FormPrintTemplatePo> query(QueryFilter queryFilter) {
		return poDao.query(TABLE, FormPrintTemplatePo.class, queryFilter);
	}

	public FormPrintTemplatePo get(String id) {
		return poDao.get(TABLE, FormPrintTemplatePo.class, id);
	}

	public FormPrintTemplate newInstance() {
		return newInstance(new FormPrintTemplatePo());
	}

	public FormPrintTemplate newInstance(FormPrintTemplatePo po) {
		return new FormPrintTemplate(po, poDao, transactionTemplate);
	}

	/** 以数据填充模版（见 README“打印模版”）写成 PDF，调用方关闭文档 */
	public PdfExporter preview(FormPrintTemplatePo po, Map<String, Object> data, OutputStream os) throws IOException {
		String html = ROW.matcher(po.getContent() == null ? "" : po.getContent()).replaceAll(row -> {
			// a table row naming a sub object that holds a list is repeated for each of its items
			String key = VAR.matcher(row.group()).results().map(m -> m.group(1).split("\\.")[0])
					.filter(k -> data.get(k) instanceof List).findFirst().orElse(null);
			// Only the first placeholder root holding a List decides the repetition. A row without
			// one is kept as is and filled later; a row with one is dropped and replaced by one
			// copy per item, so an empty list removes the row. E.g. ${items.name} with items
			// holding two maps gives two rows.
			StringBuilder rows = new StringBuilder(key == null ? row.group() : "");
			for (Object item : key == null ? List.of() : (List<?>) data.get(key)) {
				// Each copy sees the full data with the list key rebound to the current item, so
				// ${items.name} reads that item's name while other keys still resolve.
				Map<String, Object> scope = new HashMap<String, Object>(data);
				scope.put(key, item);
				rows.append(fill(row.group(), scope));
			}
			// quoteReplacement keeps $ and \ in filled values literal instead of being read as
			// group references.
			return Matcher.quoteReplacement(rows.toString());
		});
		// The second fill handles the placeholders outside repeated rows, against the top-level
		// data.
		return new PdfExporter(os).export(fill(html, data));
	}

	private static String fill(String html, Map<String, Object> data) {
		return VAR.matcher(html).replaceAll(m -> {
			Object value = data;
			for (String key : m.group(1).split("\\.")) {
				// Once a step meets a non-Map value or a missing key the value stays null, so an
				// unknown path prints as empty text.
				value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
			}
			String text = value == null ? "" : value.toString();
			// Only &, < and > are escaped, & first so the entities added next are not escaped
			// twice.
			return Matcher.quoteReplacement(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		});
	}
}

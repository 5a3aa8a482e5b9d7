// Stand-in for the platform's Excel import utility, reading xls and xlsx with Apache POI.
package com.lc.ibps.components.poi.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.components.poi.excel.entity.ImportParams;

public class ExcelImportUtil {

	/**
	 * 读取第一个工作表：首行为表头，其后每行为一个 Map（表头为键，值为单元格显示的文本）。
	 * 校验首列时，读到首列为空的行即停止；否则只跳过整行为空的行。
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> importExcel(InputStream in, Class<?> pojoClass, ImportParams params) throws IOException {
		// This stub ignores pojoClass and always returns each row as a Map of header text to cell
		// text, whereas the library builds each row as an instance of pojoClass.
		List<T> rows = new ArrayList<T>();
		try (Workbook workbook = WorkbookFactory.create(in)) {
			Sheet sheet = workbook.getSheetAt(0);
			Row head = sheet.getRow(sheet.getFirstRowNum());
			if (head == null) {
				return rows;
			}
			DataFormatter formatter = new DataFormatter();
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			for (int r = head.getRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (Cell cell : head) {
					String key = formatter.formatCellValue(cell).trim();
					if (!key.isEmpty()) {
						Cell value = row == null ? null : row.getCell(cell.getColumnIndex());
						map.put(key, value == null ? "" : text(value, formatter, evaluator));
					}
				}
				if (params.isKeyIndexVerfiy() && (map.isEmpty() || map.values().iterator().next().isEmpty())) {
					break;
				}
				if (map.values().stream().anyMatch(v -> !v.isEmpty())) {
					rows.add((T) map);
				}
			}
		}
		return rows;
	}

	private static String text(Cell cell, DataFormatter formatter, FormulaEvaluator evaluator) {
		if (cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
			return DateFormatUtil.format(cell.getDateCellValue(), "yyyy-MM-dd HH:mm:ss");
		}
		return formatter.formatCellValue(cell, evaluator).trim();
	}
}

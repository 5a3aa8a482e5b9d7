// Stand-in for the platform's business-object instance repository.
package com.lc.ibps.base.bo.repository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.base.db.dao.PoDao;

/**
 * 业务对象实例 仓库：记录存于对象生成的物理表（BO_TABLE、BO_ATTR_COLUMN 所记录的表与列），
 * 数据 JSON 的键为属性编码，子对象的各行为其编码下的数组
 */
@Repository
public class BoInstanceRepository {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	@Resource
	private PoDao poDao;
	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private BoTableRepository boTableRepository;
	@Resource
	private BoAttrColumnRepository boAttrColumnRepository;

	public BoInstance newInstance() {
		return new BoInstance();
	}

	/** 空记录：各属性为空串，各子对象为空数组 */
	public DataObjectModel getDataObjectModelByCode(String code, Integer version) {
		BoDefPo def = getBoDef(code, version);
		return model(def, null, empty(def));
	}

	public DataObjectModel getDataObjectModelByCode(String code, Integer version, String data) {
		DataObjectModel model = getDataObjectModelByCode(code, version);
		mergeDataObjectModel(model, data);
		return model;
	}

	/** 读取记录及其各层子对象的行；记录不存在时为 null。各保存模式读同一存储 */
	public DataObjectModel getDataObjectModel(String saveMode, String id, String code, Integer version) {
		BoDefPo def = getBoDef(code, version);
		BoTablePo table = getTable(def);
		List<Map<String, Object>> rows = jdbc().queryForList("SELECT * FROM " + table.getName() + " WHERE " + table.getPk() + " = ?", id);
		return rows.isEmpty() ? null : model(def, id, read(def, rows.get(0)));
	}

	/** 新数据的各键覆盖记录数据（子对象的行整体替换） */
	public void mergeDataObjectModel(DataObjectModel model, String newData) {
		Map<String, Object> data = JacksonUtil.toMap(model.getData());
		data.putAll(JacksonUtil.toMap(newData));
		model.setData(JacksonUtil.toJsonString(data));
	}

	/** 编码为 key 的子对象的（首行）模型，无行时为 null */
	public DataObjectModel getDataObjectModel(DataObjectModel model, String key) {
		List<DataObjectModel> models = getDataObjectModels(model, key);
		return models.isEmpty() ? null : models.get(0);
	}

	/** 编码为 key 的子对象各行的模型 */
	@SuppressWarnings("unchecked")
	public List<DataObjectModel> getDataObjectModels(DataObjectModel model, String key) {
		BoDefPo sub = getBoDef(model.getCode(), model.getVersion()).getSubDefList().stream().filter(s -> s.getCode().equals(key))
				.findFirst().orElseThrow(() -> new BaseException("业务对象【" + model.getCode() + "】没有子对象【" + key + "】"));
		Object rows = JacksonUtil.toMap(model.getData()).get(key);
		List<DataObjectModel> models = new ArrayList<DataObjectModel>();
		for (Object row : rows instanceof List ? (List<Object>) rows : rows == null ? List.of() : List.of(rows)) {
			models.add(model(sub, null, (Map<String, Object>) row));
		}
		return models;
	}

	/** 子对象定义的空记录，覆盖以 data */
	public DataObjectModel createSubDataObjectModel(BoDefPo subBoDef, String data) {
		DataObjectModel model = model(subBoDef, null, empty(subBoDef));
		mergeDataObjectModel(model, data);
		return model;
	}

	/** 把 item 的数据作为一行加到 key 下 */
	@SuppressWarnings("unchecked")
	public void putDataObjectModel(DataObjectModel model, String key, DataObjectModel item) {
		Map<String, Object> data = JacksonUtil.toMap(model.getData());
		Object rows = data.get(key);
		List<Object> list = rows instanceof List ? (List<Object>) rows : new ArrayList<Object>();
		list.add(JacksonUtil.toMap(item.getData()));
		data.put(key, list);
		model.setData(JacksonUtil.toJsonString(data));
	}

	/**
	 * 按表单选项（表单设计 JSON）把值转为控件所显示的：日期控件（含子表列）按其 fieldOptions.datefmt 格式化
	 */
	public void executeControlTransfer(DataObjectModel model) {
		Map<String, Object> data = JacksonUtil.toMap(model.getData());
		transfer(JacksonUtil.toMap(model.getFormOptions()).get("fields"), data);
		model.setData(JacksonUtil.toJsonString(data));
	}

	@SuppressWarnings("unchecked")
	private void transfer(Object fields, Map<String, Object> data) {
		for (Object obj : fields instanceof List ? (List<Object>) fields : List.of()) {
			Map<String, Object> field = (Map<String, Object>) obj;
			Object name = field.get("name"), value = data.get(name), type = field.get("fieldType");
			if (FieldType.TABLE.key().equals(type) && value instanceof List) {
				((List<Object>) value).forEach(row -> transfer(field.get("fields"), (Map<String, Object>) row));
			} else if (FieldType.DATE_PICKER.key().equals(type) && value instanceof String && StringUtil.isNotEmpty((String) value)
					&& field.get("fieldOptions") instanceof Map && ((Map<String, Object>) field.get("fieldOptions")).get("datefmt") != null) {
				try {
					Date date = new SimpleDateFormat(DATE_FORMAT).parse((String) value);
					data.put((String) name, DateFormatUtil.format(date, ((Map<String, Object>) field.get("fieldOptions")).get("datefmt").toString()));
				} catch (ParseException e) {
					// not a stored date: shown as it is
				}
			}
		}
	}

	/** 某编码某版本的整个定义 */
	public BoDefPo getBoDef(String code, Integer version) {
		BoDefPo def = boDefRepository.getByCode(code, version);
		if (def == null) {
			throw new BaseException("业务对象定义【" + code + "】版本【" + version + "】不存在");
		}
		return def;
	}

	/** 对象所记录的表，表名、主键与外键已校验为标识符 */
	public BoTablePo getTable(BoDefPo def) {
		BoTablePo table = boTableRepository.getByDefId(def.getId());
		if (table == null) {
			throw new BaseException("业务对象【" + def.getCode() + "】未生成表");
		}
		PoDao.identifier(table.getName());
		PoDao.identifier(table.getPk());
		if (table.getFk() != null) {
			PoDao.identifier(table.getFk());
		}
		return table;
	}

	/** 对象所记录的属性列：属性编码 -> 列名（已校验） */
	public Map<String, String> getColumns(BoDefPo def) {
		Map<String, String> columns = new LinkedHashMap<String, String>();
		for (BoAttrColumnPo column : boAttrColumnRepository.findByDefId(def.getId())) {
			columns.put(column.getAttrCode(), PoDao.identifier(column.getColumnName()));
		}
		return columns;
	}

	private Map<String, Object> read(BoDefPo def, Map<String, Object> row) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		getColumns(def).forEach((code, column) -> {
			Object value = row.get(column);
			data.put(code, value instanceof Date ? DateFormatUtil.format((Date) value, DATE_FORMAT) : value);
		});
		String id = String.valueOf(row.get(getTable(def).getPk()));
		for (BoDefPo sub : def.getSubDefList()) {
			BoTablePo table = getTable(sub);
			List<Map<String, Object>> subRows = new ArrayList<Map<String, Object>>();
			if (table.getFk() != null) {
				jdbc().queryForList("SELECT * FROM " + table.getName() + " WHERE " + table.getFk() + " = ? ORDER BY " + table.getPk(), id)
						.forEach(r -> subRows.add(read(sub, r)));
			}
			data.put(sub.getCode(), subRows);
		}
		return data;
	}

	private static Map<String, Object> empty(BoDefPo def) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		def.getAttrList().forEach(a -> data.put(a.getCode(), ""));
		def.getSubDefList().forEach(s -> data.put(s.getCode(), new ArrayList<Object>()));
		return data;
	}

	private static DataObjectModel model(BoDefPo def, String id, Map<String, Object> data) {
		DataObjectModel model = new DataObjectModel();
		model.setCode(def.getCode());
		model.setVersion(def.getVersion());
		model.setId(id);
		model.setData(JacksonUtil.toJsonString(data));
		return model;
	}

	private JdbcTemplate jdbc() {
		return poDao.getJdbcTemplate();
	}
}

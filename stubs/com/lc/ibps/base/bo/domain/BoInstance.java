// Stand-in for the platform's business-object instance domain object.
package com.lc.ibps.base.bo.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

/**
 * 业务对象实例领域对象：记录的写操作各在一个事务中，各保存模式写同一存储
 */
public class BoInstance {

	private final BoInstanceRepository repository = AppUtil.getBean(BoInstanceRepository.class);
	private final JdbcTemplate jdbc = AppUtil.getBean(PoDao.class).getJdbcTemplate();
	private final TransactionTemplate transactionTemplate = AppUtil.getBean(TransactionTemplate.class);

	/**
	 * 保存记录：无 id 时新增（新 id 写回模型），有 id 时存在则更新、否则以该 id 新增；
	 * 数据中出现的子对象，其原有的行删除后写入新行
	 */
	public BoResultVo save(DataObjectModel model) {
		BoDefPo def = repository.getBoDef(model.getCode(), model.getVersion());
		Map<String, Object> data = JacksonUtil.toMap(model.getData());
		if (data.keySet().stream().noneMatch(k -> def.getAttrList().stream().anyMatch(a -> k.equals(a.getCode()))
				|| def.getSubDefList().stream().anyMatch(s -> k.equals(s.getCode())))) {
			throw new BaseException("数据中没有业务对象【" + def.getCode() + "】的属性");
		}
		String id = StringUtil.isEmpty(model.getId()) ? UniqueIdUtil.getId() : model.getId();
		transactionTemplate.executeWithoutResult(s -> write(def, data, id, null));
		model.setId(id);
		BoResultVo result = new BoResultVo();
		result.setId(id);
		result.setCode(def.getCode());
		result.setVersion(def.getVersion());
		return result;
	}

	/** 删除各 id 的记录及其各层子对象的行 */
	public void removeDataObject(String saveMode, String code, Integer version, String[] ids) {
		BoDefPo def = repository.getBoDef(code, version);
		transactionTemplate.executeWithoutResult(s -> {
			for (String id : ids) {
				removeSubs(def, id);
				BoTablePo table = repository.getTable(def);
				jdbc.update("DELETE FROM " + table.getName() + " WHERE " + table.getPk() + " = ?", id);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void write(BoDefPo def, Map<String, Object> data, String id, String parentId) {
		BoTablePo table = repository.getTable(def);
		List<String> columns = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		repository.getColumns(def).forEach((code, column) -> {
			if (data.containsKey(code)) {
				Object value = data.get(code);
				columns.add(column);
				args.add("".equals(value) ? null : value instanceof Map || value instanceof List ? JacksonUtil.toJsonString(value) : value);
			}
		});
		if (parentId != null) {
			columns.add(table.getFk());
			args.add(parentId);
		}
		args.add(id);
		boolean exists = parentId == null && jdbc.queryForObject("SELECT COUNT(*) FROM " + table.getName() + " WHERE " + table.getPk() + " = ?",
				Integer.class, id) > 0;
		if (exists && !columns.isEmpty()) {
			jdbc.update("UPDATE " + table.getName() + " SET " + String.join(" = ?, ", columns) + " = ? WHERE " + table.getPk() + " = ?", args.toArray());
		} else if (!exists) {
			columns.add(table.getPk());
			jdbc.update("INSERT INTO " + table.getName() + " (" + String.join(", ", columns) + ") VALUES (" + "?, ".repeat(columns.size() - 1) + "?)",
					args.toArray());
		}
		for (BoDefPo sub : def.getSubDefList()) {
			if (data.get(sub.getCode()) instanceof List) {
				removeSubs(def, id, sub);
				for (Object row : (List<Object>) data.get(sub.getCode())) {
					write(sub, (Map<String, Object>) row, UniqueIdUtil.getId(), id);
				}
			}
		}
	}

	private void removeSubs(BoDefPo def, String id) {
		def.getSubDefList().forEach(sub -> removeSubs(def, id, sub));
	}

	/** 删除记录 id 在子对象 sub 中的行（及其下层的行） */
	private void removeSubs(BoDefPo def, String id, BoDefPo sub) {
		BoTablePo table = repository.getTable(sub);
		if (table.getFk() == null) {
			return;
		}
		for (String subId : jdbc.queryForList("SELECT " + table.getPk() + " FROM " + table.getName() + " WHERE " + table.getFk() + " = ?", String.class, id)) {
			removeSubs(sub, subId);
		}
		jdbc.update("DELETE FROM " + table.getName() + " WHERE " + table.getFk() + " = ?", id);
	}
}

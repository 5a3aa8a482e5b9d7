// Stand-in for the platform's persistence layer: maps a Po to its table (fields in upper snake
// case with a trailing "_") and reads and writes it with JdbcTemplate.
package com.lc.ibps.base.db.dao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.page.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

@Component
public class PoDao {

	private static final List<Class<?>> SIMPLE_TYPES = List.of(String.class, Integer.class, int.class, Long.class,
			long.class, Short.class, Double.class, Float.class, BigDecimal.class, Boolean.class, Date.class);
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
	private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<Class<?>, Map<String, Field>>();

	@Resource
	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/** 字段名转列名：isMain -> IS_MAIN_ */
	public static String column(String field) {
		return field.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase() + "_";
	}

	/** 拼进 SQL 的表名、列名只能由字母、数字与下划线组成 */
	public static String identifier(String name) {
		if (name == null || !IDENTIFIER.matcher(name).matches()) {
			throw new BaseException("名称不合法：" + name);
		}
		return name;
	}

	/** 按查询条件查询表，分页时返回 PageList */
	public <T> List<T> query(String table, Class<T> cls, QueryFilter filter) {
		return query("SELECT * FROM " + table, rowMapper(cls), filter);
	}

	/** 以 sql 为子查询，加上查询条件、排序与分页 */
	public <T> List<T> query(String sql, RowMapper<T> mapper, QueryFilter filter, Object... sqlArgs) {
		List<Object> args = new ArrayList<Object>(List.of(sqlArgs));
		String full = "SELECT * FROM (" + sql + ") Q_" + filter.getWhereOrderSql(args);
		Page page = filter.getPage();
		if (page == null) {
			return jdbcTemplate.query(full, mapper, args.toArray());
		}
		Long total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM (" + full + ") C_", Long.class, args.toArray());
		args.add(page.getLimit());
		args.add(page.getOffset());
		List<T> rows = jdbcTemplate.query(full + " LIMIT ? OFFSET ?", mapper, args.toArray());
		return new PageList<T>(rows, page, total == null ? 0 : total);
	}

	/** 按条件查询，where 为空时取全部 */
	public <T> List<T> find(String table, Class<T> cls, String where, Object... args) {
		String sql = "SELECT * FROM " + table + (where == null ? "" : " WHERE " + where);
		return jdbcTemplate.query(sql, rowMapper(cls), args);
	}

	public <T> T findOne(String table, Class<T> cls, String where, Object... args) {
		List<T> list = find(table, cls, where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T get(String table, Class<T> cls, String id) {
		return findOne(table, cls, "ID_ = ?", id);
	}

	public void insert(String table, Object po) {
		Map<String, Field> fields = fields(po.getClass());
		List<String> marks = new ArrayList<String>(Collections.nCopies(fields.size(), "?"));
		jdbcTemplate.update("INSERT INTO " + table + " (" + String.join(", ", fields.keySet()) + ") VALUES ("
				+ String.join(", ", marks) + ")", values(po, fields).toArray());
	}

	/** 无 id 时生成 id 并新增，否则按 id 更新（不存在则以该 id 新增）；返回是否为更新 */
	public boolean save(String table, Object po) {
		Field id = fields(po.getClass()).get("ID_");
		Object value = value(po, id);
		if (value == null || value.toString().isEmpty()) {
			try {
				id.set(po, UniqueIdUtil.getId());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		} else if (update(table, po) > 0) {
			return true;
		}
		insert(table, po);
		return false;
	}

	public int update(String table, Object po) {
		Map<String, Field> fields = fields(po.getClass());
		List<Object> args = values(po, fields);
		args.add(value(po, fields.get("ID_")));
		return jdbcTemplate.update("UPDATE " + table + " SET " + String.join(" = ?, ", fields.keySet())
				+ " = ? WHERE ID_ = ?", args.toArray());
	}

	public int delete(String table, String where, Object... args) {
		return jdbcTemplate.update("DELETE FROM " + table + " WHERE " + where, args);
	}

	public int deleteByIds(String table, String... ids) {
		int count = 0;
		if (ids != null) {
			for (String id : ids) {
				count += delete(table, "ID_ = ?", id);
			}
		}
		return count;
	}

	public <T> RowMapper<T> rowMapper(Class<T> cls) {
		Map<String, Field> fields = fields(cls);
		return (rs, rowNum) -> {
			try {
				T po = cls.getDeclaredConstructor().newInstance();
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Field field = fields.get(meta.getColumnLabel(i).toUpperCase());
					if (field != null) {
						Class<?> type = field.getType().isPrimitive() ? wrap(field.getType()) : field.getType();
						Object value = type == Date.class ? rs.getTimestamp(i) : rs.getObject(i, type);
						if (value != null) {
							field.set(po, value);
						}
					}
				}
				return po;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		};
	}

	/** Po 中可映射为列的字段，键为列名 */
	private static Map<String, Field> fields(Class<?> cls) {
		return FIELDS.computeIfAbsent(cls, c -> {
			Map<String, Field> map = new java.util.LinkedHashMap<String, Field>();
			for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field field : k.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && SIMPLE_TYPES.contains(field.getType())) {
						field.setAccessible(true);
						map.putIfAbsent(column(field.getName()), field);
					}
				}
			}
			return map;
		});
	}

	private static List<Object> values(Object po, Map<String, Field> fields) {
		List<Object> list = new ArrayList<Object>();
		for (Field field : fields.values()) {
			list.add(value(po, field));
		}
		return list;
	}

	private static Object value(Object po, Field field) {
		try {
			Object value = field.get(po);
			return value instanceof Date ? new java.sql.Timestamp(((Date) value).getTime()) : value;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Class<?> wrap(Class<?> type) {
		return type == int.class ? Integer.class : Long.class;
	}
}

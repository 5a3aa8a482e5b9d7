/*
 * Loads a custom dialog by alias and checks that its object name is a plain identifier. It then
 * runs SELECT * on that table or view in the dialog's data source, or in the default alias when
 * that source is blank, and returns every row. The data source is set before the query and cleared
 * in finally.
 */
package com.lc.ibps.form.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.api.form.service.CustomQueryService;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;
import com.lc.ibps.form.form.persistence.entity.CustomDialogPo;
import com.lc.ibps.form.form.repository.CustomDialogRepository;

/**
 * 自定义查询：在自定义对话框的数据源上查询其表或视图的全部行
 */
@Service
public class CustomQueryServiceImpl implements CustomQueryService {

	/**
	 * A letter or underscore comes first, then letters, digits, underscores or dots. A qualified
	 * name like HR.EMP passes, while spaces, quotes or semicolons fail.
	 */
	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

	@Resource
	private CustomDialogRepository customDialogRepository;
	@Resource
	private IDataSource iDataSource;
	@Resource
	private DynamicDataSource dynamicDataSource;

	@Override
	public List<Object> getAllDataByAlias(String alias) {
		CustomDialogPo dialog = customDialogRepository.getByAlias(alias);
		if (dialog == null) {
			throw new BaseException("自定义对话框【" + alias + "】不存在");
		}
		// Null is rejected before matching because Pattern.matcher throws on null input.
		if (dialog.getObjName() == null || !NAME.matcher(dialog.getObjName()).matches()) {
			throw new BaseException("非法的表名：" + dialog.getObjName());
		}
		String dsAlias = StringUtil.isEmpty(dialog.getDsAlias()) ? DynamicDataSource.DEFAULT_ALIAS : dialog.getDsAlias();
		iDataSource.setDataSource(dsAlias);
		try {
			// queryForList gives one column-label map per row; the ArrayList<Object> copy fits the
			// declared return type.
			return new ArrayList<Object>(new JdbcTemplate(dynamicDataSource.getDataSource(dsAlias)).queryForList("SELECT * FROM " + dialog.getObjName()));
		} finally {
			// Runs whether or not the query throws.
			DbContextHolder.clearDataSource();
		}
	}
}

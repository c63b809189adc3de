/*
 * After every edit, rebuilds the adapter's suggestions from the text: the part before the first @
 * is joined to each known domain that still matches what follows it.
 */
package com.cynevan.xfxg.widget.AutoComClazz;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入时在“@”前的文字后补上常用邮箱域名，放进AutoComAdapter
 */
public class MyTextWatcher implements TextWatcher {
	/** 常用邮箱后缀 */
	private static final String[] EMAIL_DOMAINS = { "@qq.com", "@163.com",
			"@126.com", "@sina.com", "@sohu.com", "@139.com", "@yeah.net",
			"@hotmail.com", "@gmail.com" };
	private AutoComAdapter mAdapter = null;
	private AutoCompleteTextView mView = null;

	public MyTextWatcher(AutoComAdapter adapter, AutoCompleteTextView view) {
		this.mAdapter = adapter;
		this.mView = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Replaces the adapter's list object outright instead of editing the old one.
		mAdapter.mList = getEmails(s.toString());
		if (mAdapter.mList.size() > 0) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.notifyDataSetInvalidated();
			// 没有提示时收起下拉框
			if (mView.isPopupShowing()) {
				mView.dismissDropDown();
			}
		}
	}

	/** 用户名+域名：已输入“@”时只留以其后文字开头的域名 */
	private List<String> getEmails(String input) {
		List<String> list = new ArrayList<String>();
		int at = input.indexOf('@');
		String name = at < 0 ? input : input.substring(0, at);
		// With no @ yet, "@" matches every domain.
		String domain = at < 0 ? "@" : input.substring(at);
		// Input such as "@q" has no name part, so it gets no suggestions.
		if (name.length() == 0) {
			return list;
		}
		for (String d : EMAIL_DOMAINS) {
			if (d.startsWith(domain) && !d.equals(domain)) {
				list.add(name + d);
			}
		}
		return list;
	}
}

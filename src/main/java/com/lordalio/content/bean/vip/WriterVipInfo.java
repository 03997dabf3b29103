/*
 * Carries a writer's membership data as a small tree: two VipInfoTag blocks, a growth list, rule
 * lists in VipWriterGrowItems and privileges in VipWriterPrivileges, plus text and URL strings.
 * Accessors store and return references as given and copy nothing, so any list handed in or out
 * stays shared with the caller.
 */
package com.lordalio.content.bean.vip;

import com.lordalio.content.bean.user.VipInfoTag;

import java.util.List;

public class WriterVipInfo {
	
	private String customer_srv;
	private VipInfoTag svip_info;
	/**
	 * Holds boxed Integer values, so an element can be null, and unboxing such an element into an
	 * int would throw NullPointerException.
	 */
	private List<Integer> vip_writer_grow;
	private VipWriterGrowItems vip_writer_grow_items;
	private VipInfoTag vip_writer_info;
	private VipWriterPrivileges vip_writer_privileges;
	private String writer_levels_url;
	private String writer_privileges_url;
	
	
	
	public String getCustomer_srv() {
		return customer_srv;
	}

	/**
	 * Returns the svip_info field, and setSVip_writer_info is the setter that writes that same
	 * field.
	 */
	public VipInfoTag getSVip_writer_info() {
		return svip_info;
	}

	public List<Integer> getVip_writer_grow() {
		return vip_writer_grow;
	}

	public VipWriterGrowItems getVip_writer_grow_items() {
		return vip_writer_grow_items;
	}

	public VipInfoTag getVip_writer_info() {
		return vip_writer_info;
	}

	public VipWriterPrivileges getVip_writer_privileges() {
		return vip_writer_privileges;
	}

	public String getWriter_levels_url() {
		return writer_levels_url;
	}

	public String getWriter_privileges_url() {
		return writer_privileges_url;
	}

	public void setCustomer_srv(String customer_srv) {
		this.customer_srv = customer_srv;
	}

	public void setSVip_writer_info(VipInfoTag svip_writer_info) {
		this.svip_info = svip_writer_info;
	}

	public void setVip_writer_grow(List<Integer> vip_writer_grow) {
		this.vip_writer_grow = vip_writer_grow;
	}

	public void setVip_writer_grow_items(VipWriterGrowItems vip_writer_grow_items) {
		this.vip_writer_grow_items = vip_writer_grow_items;
	}

	public void setVip_writer_info(VipInfoTag vip_writer_info) {
		this.vip_writer_info = vip_writer_info;
	}

	public void setVip_writer_privileges(VipWriterPrivileges vip_writer_privileges) {
		this.vip_writer_privileges = vip_writer_privileges;
	}

	public void setWriter_levels_url(String writer_levels_url) {
		this.writer_levels_url = writer_levels_url;
	}

	public void setWriter_privileges_url(String writer_privileges_url) {
		this.writer_privileges_url = writer_privileges_url;
	}

	/**
	 * Keeps count beside the privileges list, but count is stored as given and is never derived
	 * from or checked against the list's size, so the two can differ.
	 */
	public static class VipWriterPrivileges {
		private int count;
		private List<VipPrivilegeItem> privileges;
		
		public int getCount() {
			return count;
		}
		public List<VipPrivilegeItem> getPrivileges() {
			return privileges;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public void setPrivileges(List<VipPrivilegeItem> privileges) {
			this.privileges = privileges;
		}
		
		
	}
	
	/**
	 * Splits VipGrowRuleItem rules into a decrease list and an increase list, and either list is
	 * null until set, so callers of getDecrease or getIncrease must handle null.
	 */
	public static class VipWriterGrowItems {
		
		private List<VipGrowRuleItem> decrease;
		private List<VipGrowRuleItem> increase;
		
		public List<VipGrowRuleItem> getDecrease() {
			return decrease;
		}
		public List<VipGrowRuleItem> getIncrease() {
			return increase;
		}
		public void setDecrease(List<VipGrowRuleItem> decrease) {
			this.decrease = decrease;
		}
		public void setIncrease(List<VipGrowRuleItem> increase) {
			this.increase = increase;
		}
	}

}

/*
 * Holds a wallet reply: res as an int, msg, elements as raw ledger text, five totals as Strings,
 * and financecontarry for the ledger rows once a caller has parsed elements. The raw text and the
 * list are independent, so setting one never updates the other.
 */
package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * Wallet of a member; elements is JSON array text, parsed into financecontarry by the caller.
 */
public class Finance {
	/**
	 * The only int here, so it reads 0 until set, where the String fields read null.
	 */
	private int res;
	private String msg;
	private String elements;
	/**
	 * All the totals are text; any sum or difference, such as allincome minus allcost, needs each
	 * value parsed first, and a null value handled before parsing.
	 */
	private String allcost;
	private String allincome;
	private String tixianyes;
	private String tixianno;
	private String yongjin;
	private String allmoney;
	/**
	 * Null until setFinancecontarry runs; the list passed in is stored as is, not copied.
	 */
	private ArrayList<financecont> financecontarry;

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getElements() {
		return elements;
	}

	public void setElements(String elements) {
		this.elements = elements;
	}

	public String getAllcost() {
		return allcost;
	}

	public void setAllcost(String allcost) {
		this.allcost = allcost;
	}

	public String getAllincome() {
		return allincome;
	}

	public void setAllincome(String allincome) {
		this.allincome = allincome;
	}

	public String getTixianyes() {
		return tixianyes;
	}

	public void setTixianyes(String tixianyes) {
		this.tixianyes = tixianyes;
	}

	public String getTixianno() {
		return tixianno;
	}

	public void setTixianno(String tixianno) {
		this.tixianno = tixianno;
	}

	public String getYongjin() {
		return yongjin;
	}

	public void setYongjin(String yongjin) {
		this.yongjin = yongjin;
	}

	public String getAllmoney() {
		return allmoney;
	}

	public void setAllmoney(String allmoney) {
		this.allmoney = allmoney;
	}

	public void setFinancecontarry(ArrayList<financecont> financecontarry) {
		this.financecontarry = financecontarry;
	}

	/**
	 * One ledger row.
	 */
	public static class financecont {
		/**
		 * Each ledger row keeps date, income and cost as text; parse income and cost before adding
		 * rows up.
		 */
		private String date;
		private String description;
		private String ordernumber;
		private String income;
		private String cost;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getOrdernumber() {
			return ordernumber;
		}

		public void setOrdernumber(String ordernumber) {
			this.ordernumber = ordernumber;
		}

		public String getIncome() {
			return income;
		}

		public void setIncome(String income) {
			this.income = income;
		}

		public String getCost() {
			return cost;
		}

		public void setCost(String cost) {
			this.cost = cost;
		}
	}
}

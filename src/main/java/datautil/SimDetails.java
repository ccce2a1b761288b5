/*
 * Plain data holder for one SIM card's details as text: status and error reason, activation and
 * expiry times, fees, plan and used data volumes, plan type and start date, project name,
 * remaining volume and a result code. Every field is a String with a matching getter and setter
 * and no checks. Numbers such as GB amounts or fees therefore stay unparsed, and any field stays
 * null until it is set.
 */
package datautil;

/**
 * SIM卡详情类
 * 
 */
public class SimDetails {
	/**
	 * 失败原因
	 */
	private String err;
	/**
	 * 卡状态
	 */
	private String status;
	/**
	 * 到期时间 ----【有】
	 */
	private String dateActivated;
	/**
	 * 激活时间
	 */
	private String time;
	/**
	 * 年费 ----【有】
	 */
	private String annualFee;
	/**
	 * 套餐收费 【有】
	 */
	private String musicFee;
	/**
	 * 套餐流量GB
	 */
	private String countflow;
	/**
	 * 用户使用流量GB----【有】
	 */
	private String usedFlow;

	/**
	 * 流量类型 ----【有】
	 */
	private String type;
	/**
	 * 套餐生效日期
	 */
	private String flowDate;
	/**
	 * 月累计用量GB ----【有】
	 */
	private String monthToDateUsage;

	/**
	 * 项目名称
	 */
	private String outsideLines;

	/**
	 * 套餐可用流量（剩余流量GB）
	 */
	private String residualFlow;
	/***
	 * "status" : "0",
	 */
	private String result;

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMonthToDateUsage() {
		return monthToDateUsage;
	}

	public void setMonthToDateUsage(String monthToDateUsage) {
		this.monthToDateUsage = monthToDateUsage;
	}

	/**
	 * dateActivated and time are only stored as given; nothing here converts them to dates or
	 * compares them.
	 */
	public String getDateActivated() {
		return dateActivated;
	}

	public void setDateActivated(String dateActivated) {
		this.dateActivated = dateActivated;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAnnualFee() {
		return annualFee;
	}

	public void setAnnualFee(String annualFee) {
		this.annualFee = annualFee;
	}

	public String getMusicFee() {
		return musicFee;
	}

	public void setMusicFee(String musicFee) {
		this.musicFee = musicFee;
	}

	public String getCountflow() {
		return countflow;
	}

	public void setCountflow(String countflow) {
		this.countflow = countflow;
	}

	public String getUsedFlow() {
		return usedFlow;
	}

	public void setUsedFlow(String usedFlow) {
		this.usedFlow = usedFlow;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFlowDate() {
		return flowDate;
	}

	public void setFlowDate(String flowDate) {
		this.flowDate = flowDate;
	}

	public String getOutsideLines() {
		return outsideLines;
	}

	public void setOutsideLines(String outsideLines) {
		this.outsideLines = outsideLines;
	}

	public String getResidualFlow() {
		return residualFlow;
	}

	public void setResidualFlow(String residualFlow) {
		this.residualFlow = residualFlow;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Prints only the failure reason, so a record whose err was never set logs as "err = null" and
	 * shows none of its other fields.
	 */
	@Override
	public String toString() {
		return "err = " + err;
	}

}

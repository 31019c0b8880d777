package com.aldavio.rules.source;

/**
 * This class represents a user-defined field column from a blotter.
 * 
 */
public class UDFColumnSource extends ConditionSource {
	private static final long serialVersionUID = 285725026324988575L;
	private Short ptsDataType;
	private Class<?> type;
	private String name;

	/**
	 * Default constructor used for persistence.
	 */
	public UDFColumnSource() {

	}

	public UDFColumnSource(Class<?> type, String name) {
		this(Short.valueOf((short) 3), type, name);
	}

	public UDFColumnSource(Short ptsDataType, Class<?> type, String name) {
		this.setPtsDataType(ptsDataType);
		this.setType(type);
		this.setName(name);
	}

	public Short getPtsDataType() {
		return ptsDataType;
	}

	public void setPtsDataType(Short ptsDataType) {
		this.ptsDataType = ptsDataType;
	}

	@Override
	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return getBlotterPrefix(getPtsDataType()) + "." + getName();
	}

	/**
	 * Returns the code for this ConditionSource, which reads the UDF from the blotter object.
	 * 
	 * @return A String of the Java code that initializes to this ConditionSource.
	 */
	@Override
	public String getCode() {
		String blotterObjectName = this.getPTSObjectName(getPtsDataType());

		return blotterObjectName + ".getUDF(\"" + name + "\")";
	}
}

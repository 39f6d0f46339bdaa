package com.mathworks.toolbox_packaging.desktop;

import javax.swing.Icon;

/**
 * This class represents a tree node for a string (Required Function
 * Analysis). It extends AbstractRequiredFilesTreeNode, which is a
 * "double dispatcher"-like structure, and has no icon; its text is
 * the String userObject that this class represents.
 */
public class StringBasedRequiredFilesTreeNode extends AbstractRequiredFilesTreeNode {
	
	public StringBasedRequiredFilesTreeNode(final String txt){
		super(txt);
	}
	
	/**
	 * Method that asks if the object that this class represents is a valid
	 * input
	 * @param userObject the object type that we wish to see if it is acceptable
	 * @return boolean true if the object is acceptable
	 */
	protected boolean isAcceptedObject(Object userObject){
		return (userObject instanceof String);
	}
	
	@Override
	public String toString(){
		// A non-String user object throws ClassCastException here; isAcceptedObject is meant to
		// admit only Strings.
		return (String) this.getUserObject();
	}
	
	public Icon getIcon(){
		return null;
	}
	
	protected String getLabelText(StringBasedRequiredFilesTreeNode node){
		// String nodes never act as parents, so asking them for a child's label always fails.
		throw new RuntimeException("String based nodes do not have parents");
	}
	
	protected String getLabelText(FileBasedRequiredFilesTreeNode node){
		throw new RuntimeException("String based nodes do not have parents");
	}
	
	/**
	 * This double dispatch asks the parent to build the label for a string child.
	 */
	protected String getStringFromParent(AbstractRequiredFilesTreeNode parentNode){
		return parentNode.getLabelText(this);
	}
}

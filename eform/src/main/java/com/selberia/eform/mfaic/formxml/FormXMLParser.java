/*
 * Builds a FormXMLDocument from the root element of a form-description XML tree by walking its
 * direct child elements and handing each recognised section to a private parser. The PDF,
 * radio-group and body sections fill the document's file name, page count, radio groups and pages
 * of controls. Rank, zoom, gather, sync, pen-sign, deposit and withdrawal sections become
 * JSON-side objects added to the document's JSON container. Except for parsePage and parseControl,
 * which return what they build, the helpers write straight into the one FormXMLDocument passed
 * down. The class has no fields, so one instance can parse any number of trees.
 */
package com.selberia.eform.mfaic.formxml;

import com.selberia.eform.mfaic.formhtml.formjson.FormJsonDeposit;
import com.selberia.eform.mfaic.formhtml.formjson.FormJsonGatherGroup;
import com.selberia.eform.mfaic.formhtml.formjson.FormJsonPenSignEtcGatherGroup;
import com.selberia.eform.mfaic.formhtml.formjson.FormJsonRankGroup;
import com.selberia.eform.mfaic.formhtml.formjson.FormJsonSyncField;
import com.selberia.eform.mfaic.formhtml.formjson.FormJsonWithDrawal;
import com.selberia.eform.mfaic.formhtml.formjson.FormJsonZoomGroup;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormXMLParser {
	public FormXMLParser() {
	}
	/**
	 * Returns a fresh FormXMLDocument per call. Numbers are read with Integer.parseInt, so a
	 * malformed number escapes as NumberFormatException rather than the declared DOMException.
	 */
	public FormXMLDocument parse(Element root) throws DOMException{
				
		FormXMLDocument formXMLDoc = new FormXMLDocument();
		// RootElement
		NodeList nodeList = root.getChildNodes();
		// The child list also holds text, comment and other non-element nodes, for example
		// whitespace between tags, so only Element nodes are dispatched and all other nodes are
		// skipped.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			//1. PDF
			//2. Radiogroups
			//3. Body
			if (node instanceof Element) {
				Element element = (Element)node;
				String name = element.getTagName();
				if(name == FormXMLElements.PDF.toString()){
					parsePDF(formXMLDoc, element);
				}
				else if(name == FormXMLElements.RADIO_GROUPS.toString()){
					parseRadioGroups(formXMLDoc, element);
				}
				else if( name == FormXMLElements.BODY.toString() ){
					parseBody(formXMLDoc, element);					
				}
				else if( name == FormXMLElements.RANK_GROUPS.toString() ){
					parseRankGroups(formXMLDoc, element);
				}
				else if ( name == FormXMLElements.ZOOM_GROUPS.toString() || name == FormXMLElements.GATHER_GROUPS.toString() || name == FormXMLElements.SYNC_FIELDS.toString() || name == FormXMLElements.PEN_SIGN_ETC_GATHER_GROUPS.toString() ) {
					parseInfoGroups(formXMLDoc, element);
				}
				else if ( name == FormXMLElements.DEPOSIT.toString() ) {
					parseDeposit(formXMLDoc, element);
				} else if (name == FormXMLElements.WITHDRAWAL.toString() ) {
					parseWithDrawal(formXMLDoc, element);
				}
		 }
		} // end root element
		return formXMLDoc;
		
	}
	/**
	 * Reads the file name and total page count from the PDF section's children. Children with
	 * other tags are ignored.
	 */
	private void parsePDF(FormXMLDocument formXMLDoc, Element rootElement) throws DOMException{
		NodeList nodeList = rootElement.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element ) {
				Element element = (Element)node;
				if(element.getTagName() == FormXMLElements.FILENAME.toString()){
					formXMLDoc.setFileName(element.getTextContent());
				}
				else if(element.getTagName() == FormXMLElements.TOTALPAGE.toString()){
					// Integer.parseInt does not trim, so a value such as " 3 " with surrounding
					// whitespace throws NumberFormatException.
					formXMLDoc.setPageCount(Integer.parseInt(element.getTextContent()));	
				}					
			}
		}
		
	}
	
	/**
	 * Each child's NO attribute becomes the radio-group number and its full text content becomes
	 * the group's value. The child's tag name is not checked.
	 */
	private void parseRadioGroups(FormXMLDocument formXMLDoc, Element rootElement) throws DOMException{
		NodeList nodeList = rootElement.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if( node instanceof Element ){
				Element element = (Element)node;
				formXMLDoc.setRadioGroup(
						Integer.parseInt(element.getAttribute(FormXMLAttributes.NO.toString())), 
						element.getTextContent());
			}
		}
	}
	
	/**
	 * Only PAGE children are parsed. Each page is stored under the number read from its own NO
	 * attribute, not under its position in the body.
	 */
	private void parseBody(FormXMLDocument formXMLDoc, Element rootElement) throws DOMException{
		NodeList nodeList = rootElement.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if( node instanceof Element){
				Element element = (Element)node;
				if( element.getTagName() == FormXMLElements.PAGE.toString()){
					FormXMLPage page = parsePage(element);
					formXMLDoc.setPage(page.getNo(), page);
				}
			}
		}
	}
	
	/**
	 * Builds one page from its NO, TITLE, CODE and MUSTREAD attributes plus its FIELD children.
	 * The page number must be numeric or parseInt throws.
	 */
	private FormXMLPage parsePage(Element pageElement) throws DOMException{
		FormXMLPage page = new FormXMLPage();
		page.setNo(Integer.parseInt(pageElement.getAttribute(FormXMLAttributes.NO.toString())));
		page.setTitle(pageElement.getAttribute(FormXMLAttributes.TITLE.toString()));
		page.setCode(pageElement.getAttribute(FormXMLAttributes.CODE.toString()));
		// Any MUSTREAD value other than "true" in any letter case, including an absent attribute,
		// gives false.
		page.setMustread(pageElement.getAttribute(FormXMLAttributes.MUSTREAD.toString()).equalsIgnoreCase( "true" ));
		NodeList nodeList = pageElement.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++ ) {
			Node node = nodeList.item(i);
			if( node instanceof Element ) {
				Element element = (Element)node;
				if( element.getTagName() == FormXMLElements.FIELD.toString()){
					String name = element.getAttribute(FormXMLAttributes.NAME.toString());
					FormXMLControl control = parseControl(element);
					// The name from the FIELD element's NAME attribute is set on the control and
					// also used as its key in the page.
					control.setName(name);
					page.addControl(name, control);
				}
			}
			
		}
		return page;
	}
	
	/**
	 * Maps the TYPE attribute to a control type, then copies the child data into the control.
	 */
	private FormXMLControl parseControl(Element controlElement) throws DOMException{
		String type = controlElement.getAttribute(FormXMLAttributes.TYPE.toString());		
		// Upper-casing lets the XML use any case. For example, type "edit" becomes "EDIT" and
		// resolves to FormXMLControlType.EDIT. A type with no matching constant makes valueOf
		// throw IllegalArgumentException.
		type = type.toUpperCase();   		
		FormXMLControl control = new FormXMLControl(
				FormXMLControlType.valueOf(type));
		NodeList nodeList = controlElement.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++ ) {
			Node node = nodeList.item(i);
			if( node instanceof Element ){
				Element element = (Element)node;
				String tagName = element.getTagName();
				if( tagName == FormXMLElements.PROPERTIES.toString() || tagName == FormXMLElements.PROPERTIESEX.toString() ){
					NamedNodeMap nodeMap = element.getAttributes();
					// Every XML attribute of a PROPERTIES or PROPERTIESEX child is copied as a
					// name/value pair, so both tags feed the same attribute set.
					for( int j = 0; j < nodeMap.getLength(); ++j ) {
						control.addAttribute(nodeMap.item(j).getNodeName(), nodeMap.item(j).getNodeValue());
					}
				}
				else if( tagName == FormXMLElements.VALUE.toString() || tagName == FormXMLElements.JAVASCRIPT.toString() ){
					// VALUE and JAVASCRIPT are stored as attributes keyed by their own tag name,
					// with the element's text content as the value.
					control.addAttribute(element.getTagName(), element.getTextContent());
				}
				else if( tagName == FormXMLElements.OPTION.toString() ){
					// Options are added in document order, one per OPTION element, using its text
					// content.
					control.addOption(element.getTextContent());
				}				
			}
		}
		return control;
	}
	
	/**
	 * Each child becomes one rank group numbered by its NO attribute. Its text content is a
	 * comma-separated list of field names.
	 */
	private void parseRankGroups(FormXMLDocument formXMLDoc, Element rootElement) throws DOMException{
		NodeList nodeList = rootElement.getChildNodes();
		for( int i = 0; i < nodeList.getLength(); ++i ){
			Node node = nodeList.item(i);
			if( node instanceof Element ){
				Element element = (Element)node;
				String rankNo = element.getAttribute(FormXMLAttributes.NO.toString());
				String content = element.getTextContent();
				// Only space characters are removed, not tabs or line breaks. For example, "a, b
				// ,c" becomes "a,b,c" and splits into ["a","b","c"].
				content = content.replace(" ", "");
				String[] rankFields = content.split(",");				
				FormJsonRankGroup rankGroup = new FormJsonRankGroup(Integer.parseInt(rankNo));
				// Rank groups are always typed with the EDIT constant's string form, whatever the
				// fields are.
				rankGroup.setType(FormXMLControlType.EDIT.toString());
				rankGroup.setRankFields(rankFields);
				formXMLDoc.getJsonContainer().addRankGroup(rankGroup);
			}
		}
	}
	/**
	 * Expects PAGE children, matched case-insensitively, whose NO attribute is passed as a string
	 * to every group parsed beneath them. Each group parser converts it with parseInt itself.
	 */
	private void parseInfoGroups(FormXMLDocument formXMLDoc, Element rootElement) throws DOMException{
		NodeList nodeList = rootElement.getChildNodes();
		for( int i = 0; i < nodeList.getLength(); ++i ){
			Node node = nodeList.item(i);
			if( node instanceof Element ){
				Element element = (Element)node;
				
				if( element.getTagName().equalsIgnoreCase(FormXMLElements.PAGE.toString())){
					// Page
					String pageNo = element.getAttribute(FormXMLAttributes.NO.toString());
					NodeList groupList = element.getChildNodes();
					for( int j = 0; j < groupList.getLength(); ++j ){
						Node groupNode = groupList.item(j);
						if( groupNode instanceof Element ){
							Element groupElement = (Element)groupNode;
							String groupName = groupElement.getTagName();
							// Group tags are matched case-insensitively, and tags that match none
							// of the four are skipped.
							if( groupName.equalsIgnoreCase(FormXMLElements.ZOOM_GROUP.toString()))
							{
								parseZoomGroup(formXMLDoc, groupElement, pageNo);
							} else if( groupName.equalsIgnoreCase(FormXMLElements.GATHER_GROUP.toString()) ) {
								parseGatherGroup(formXMLDoc, groupElement, pageNo);
							} else if( groupName.equalsIgnoreCase(FormXMLElements.SYNCFIELD.toString()) ) {
								parseSyncField(formXMLDoc, groupElement, pageNo);
							} else if( groupName.equalsIgnoreCase(FormXMLElements.PEN_SIGN_ETC_GATHER_GROUP.toString()) ) {
								parsePenSignEtcGatherGroup(formXMLDoc, groupElement, pageNo);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Builds one zoom group from the page number, its own NO attribute, a button field name and a
	 * comma-separated position. The group is added to the container even if either child is
	 * missing.
	 */
	private void parseZoomGroup(FormXMLDocument formXMLDoc, Element groupElement, String pageNo) throws DOMException {
		FormJsonZoomGroup zoomGroup = new FormJsonZoomGroup();
		String zoomGroupNo = groupElement.getAttribute(FormXMLAttributes.NO.toString());
		zoomGroup.setPageNo(Integer.parseInt(pageNo));
		zoomGroup.setZoomGroupNo(Integer.parseInt(zoomGroupNo));
		NodeList nodeList = groupElement.getChildNodes();
		for( int i = 0; i < nodeList.getLength(); ++i ){
			Node node = nodeList.item(i);
			if( node instanceof Element ){
				Element element = (Element)node;
				if( element.getTagName().equalsIgnoreCase(FormXMLElements.ZOOM_BTN_FIELD.toString()) )
				{
					zoomGroup.setZoomBtnField(element.getTextContent());
				} 
				else if( element.getTagName().equalsIgnoreCase(FormXMLElements.ZOOM_POS_FIELD.toString()) )
				{
					String zoomPosField = element.getTextContent();
					// Spaces are removed before splitting. For example, "10, 20, 300, 40" becomes
					// "10,20,300,40" and gives X=10, Y=20, width=300 and height=40, all kept as
					// strings.
					zoomPosField = zoomPosField.replace(" ", "");
					String[] position = zoomPosField.split(",");
					
					// Fewer than four parts is rejected as a DOM syntax error. Parts after the
					// fourth are ignored.
					if( position.length < 4 ) {
						throw new DOMException( DOMException.SYNTAX_ERR , "zoomPosField is invalid");
					}
					zoomGroup.setPosX(position[0]);
					zoomGroup.setPosY(position[1]);
					zoomGroup.setWidth(position[2]);
					zoomGroup.setHeight(position[3]);
				}
			}
		}
		formXMLDoc.getJsonContainer().addZoomGroup(zoomGroup);
	}
	/**
	 * The TYPE attribute is stored as written, without the upper-casing used for controls. FIELD1,
	 * FIELD2, TITLE and CONTENTS children fill the matching properties.
	 */
	private void parseGatherGroup(FormXMLDocument formXMLDoc, Element groupElement, String pageNo) throws DOMException{
		FormJsonGatherGroup gatherGroup = new FormJsonGatherGroup();
		String gatherGroupNo = groupElement.getAttribute(FormXMLAttributes.NO.toString());
		String type = groupElement.getAttribute(FormXMLAttributes.TYPE.toString());
		gatherGroup.setPageNo(Integer.parseInt(pageNo));
		gatherGroup.setGatherGroupNo(Integer.parseInt(gatherGroupNo));
		gatherGroup.setType(type);
		NodeList nodeList =groupElement.getChildNodes();
		for( int i = 0 ; i < nodeList.getLength(); ++i ){
			Node node = nodeList.item(i);
			if( node instanceof Element ){
				Element element = (Element)node;
				String name = element.getTagName();
				if( name.equalsIgnoreCase(FormXMLElements.FIELD1.toString()) ){
					gatherGroup.setField1(element.getTextContent());
				} else if( name.equalsIgnoreCase(FormXMLElements.FIELD2.toString()) ){
					gatherGroup.setField2(element.getTextContent());
				} else if( name.equalsIgnoreCase(FormXMLElements.TITLE.toString()) ) {
					gatherGroup.setTitle(element.getTextContent());
				} else if( name.equalsIgnoreCase(FormXMLElements.CONTENTS.toString()) ){
					gatherGroup.setContents(element.getTextContent());
				}
			}
		}
		formXMLDoc.getJsonContainer().addGatherGroup(gatherGroup);
	}
	/**
	 * Pairs a signature field with a sign field on one page. If a child is missing, its property
	 * is left unset and the sync field is still added.
	 */
	private void parseSyncField(FormXMLDocument formXMLDoc, Element groupElement, String pageNo) throws DOMException{
		FormJsonSyncField syncField = new FormJsonSyncField();
		String syncFieldNo = groupElement.getAttribute(FormXMLAttributes.NO.toString());
		syncField.setPageNo(Integer.parseInt(pageNo));
		syncField.setSyncFieldNo(Integer.parseInt(syncFieldNo));
		NodeList nodeList =groupElement.getChildNodes();
		for( int i = 0 ; i < nodeList.getLength(); ++i ) {
			Node node = nodeList.item(i);
			if( node instanceof Element ) {
				Element element = (Element)node;
				String name = element.getTagName();
				if( name.equalsIgnoreCase(FormXMLElements.SIGNATURE_FIELD.toString()) ){
					syncField.setSignatureField(element.getTextContent());
				} else if( name.equalsIgnoreCase(FormXMLElements.SIGN_FIELD.toString()) ){
					syncField.setSignField(element.getTextContent());
				}
			}
		}
		formXMLDoc.getJsonContainer().addSyncFields(syncField);
	}
	/**
	 * Same shape as a gather group, but with three field children and no type, title or contents.
	 */
	private void parsePenSignEtcGatherGroup(FormXMLDocument formXMLDoc, Element groupElement, String pageNo) throws DOMException{
		FormJsonPenSignEtcGatherGroup penSignEtcGatherGroup = new FormJsonPenSignEtcGatherGroup();
		String penSignEtcGatherGroupNo = groupElement.getAttribute(FormXMLAttributes.NO.toString());
		penSignEtcGatherGroup.setPageNo(Integer.parseInt(pageNo));
		penSignEtcGatherGroup.setPenSignEtcGatherGroupNo(Integer.parseInt(penSignEtcGatherGroupNo));
		NodeList nodeList =groupElement.getChildNodes();
		for( int i = 0 ; i < nodeList.getLength(); ++i ) {
			Node node = nodeList.item(i);
			if( node instanceof Element ) {
				Element element = (Element)node;
				String name = element.getTagName();
				if( name.equalsIgnoreCase(FormXMLElements.FIELD1.toString()) ){
					penSignEtcGatherGroup.setField1(element.getTextContent());
				} else if( name.equalsIgnoreCase(FormXMLElements.FIELD2.toString()) ){
					penSignEtcGatherGroup.setField2(element.getTextContent());
				} else if( name.equalsIgnoreCase(FormXMLElements.FIELD3.toString()) ){
					penSignEtcGatherGroup.setField3(element.getTextContent());
				}
			}
		}
		formXMLDoc.getJsonContainer().addPenSignEtcGatherGroup(penSignEtcGatherGroup);
	}

	/**
	 * A new deposit object is built for each DEPOSIT element, filled from its SENDER and PAY
	 * children, and handed to the container's setDeposit.
	 */
	private void parseDeposit(FormXMLDocument formXMLDoc, Element rootElement){
		FormJsonDeposit deposit = new FormJsonDeposit();
		NodeList nodeList = rootElement.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if( node instanceof Element ){
				Element element = (Element)node;
				String name = element.getTagName();
				if( name.equalsIgnoreCase( FormXMLElements.SENDER.toString())) {
					deposit.setSender(element.getTextContent());
				} else if (name.equalsIgnoreCase(FormXMLElements.PAY.toString())) {
					deposit.setPay(element.getTextContent());
				}
			}
		}

		formXMLDoc.getJsonContainer().setDeposit(deposit);
	}

	/**
	 * Builds a withdrawal from its signature field, sign field and pay children and gives it to
	 * the container's setWithdrawal. Unlike the page groups, it carries no page or group number.
	 */
	private void parseWithDrawal(FormXMLDocument formXMLDoc, Element rootElement) {
		FormJsonWithDrawal withDrawal = new FormJsonWithDrawal();

		NodeList nodeList = rootElement.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if( node instanceof Element ){
				Element element = (Element)node;
				String name = element.getTagName();
				if( name.equalsIgnoreCase( FormXMLElements.SIGNATURE_FIELD.toString()) ) {
					withDrawal.setSignatureField(element.getTextContent());
				} else if( name.equalsIgnoreCase( FormXMLElements.SIGN_FIELD.toString()) ){
					withDrawal.setSignField(element.getTextContent());
				} else if( name.equalsIgnoreCase( FormXMLElements.PAY.toString()) ){
					withDrawal.setPay(element.getTextContent());
				}
			}
		}

		formXMLDoc.getJsonContainer().setWithdrawal(withDrawal);
	}
}

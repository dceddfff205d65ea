/*
 * Builds a form-field template from MML markup. generate parses the input with MML2PDFProcessor
 * and walks every control on each page of the first document. It records form fields in an
 * MmlFormManager, which then writes the result to the output stream. makeFormFieldTemplate applies
 * this to every .mml file under a directory tree, writing each template beside its source, and
 * main runs that walk over a fixed directory.
 */
package com.selberia.eform.mfaic.mml;

import com.selberia.eform.mfaic.common.MFAIGenerator;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.mml.formdata.MmlFormField;
import com.selberia.eform.mfaic.mml.formdata.MmlFormManager;
import com.selberia.eform.mfaic.mml.vo.MmlCtl;
import com.selberia.eform.mfaic.mml.vo.MmlCtlFormField;
import com.selberia.eform.mfaic.mml.vo.MmlCtlFormFieldType;
import com.selberia.eform.mfaic.mml.vo.MmlCtlType;
import com.selberia.eform.mfaic.mml.vo.MmlDocument;
import com.selberia.eform.mfaic.mml.vo.MmlPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MML2FormDataGenerator implements MFAIGenerator {

	public static final String MML_PATH = "D:\\Data\\MML\\education\\";
	public static final String MML_SAMPLE_FILENAME = "체험학습보고서.mml";
	public static final String MML_TARGET_FILENAME = "체험학습보고서_template.json";

	public MML2FormDataGenerator() {
	}

	@Override
	public void generate(InputStream is, OutputStream os) throws MFAICException {
		MML2PDFProcessor processor = new MML2PDFProcessor();
		processor.process(is);

		MmlDocument mmlDocument = processor.getFirstDocument();
		List<MmlPage> mmlPages = mmlDocument.getPages();

		MmlFormManager formManager = new MmlFormManager();

		for(MmlPage mmlPage: mmlPages) {
			List<MmlCtl> mmlCtls = mmlPage.getControls();
			for(MmlCtl mmlCtl: mmlCtls) {
				MmlCtlType mmlCtlType = mmlCtl.getCtlType();

				// Only form-field controls are handled; every other control type falls through the
				// switch and is ignored.
				switch(mmlCtlType) {
				case CTL_FF:
					MmlCtlFormField ctlFormField = (MmlCtlFormField)mmlCtl;
					MmlCtlFormFieldType formFieldType = ctlFormField.getType();
					// A submit field supplies the datasource and service id for the whole form
					// rather than a field of its own, and continue moves straight to the next
					// control.
					if(formFieldType.isSubmit()) {
						formManager.setDatasource(ctlFormField.getDataSource());
						formManager.setServiceId(ctlFormField.getServiceCode());
						continue;
					}

					String formId = ctlFormField.getFormId();
					String fieldId = ctlFormField.getId();
					// Template values always start empty; only ids, types and descriptions come
					// from the markup.
					String value = "";
					String phrase = ctlFormField.getPhrase();
					String label = ctlFormField.getLabel();

					phrase = (phrase == null)?"":phrase;
					label = (label == null)?"":label;

					if(formFieldType.isRadioButton()) {
						// radio buttons are collected into one group field, their labels appended to its description
						String groupId = ctlFormField.getGroupId();
						// Each radio button adds label(value), so buttons labeled Yes and No with
						// values Y and N give the group the description Yes(Y),No(N),.
						String desc = String.format("%s(%s),", label, ctlFormField.getValue());

						MmlFormField formField = formManager.getFormField(formId, groupId);
						if(formField == null) {
							formManager.setFieldValue(formId, groupId, MmlCtlFormFieldType.FF_RADIOGROUP, value, desc);
						} else {
							desc = formField.getDesc() + desc;
							formField.setDesc(desc);
						}
					} else {
						String desc = String.format("ph:%s, lb:%s", phrase, label);
						formManager.setFieldValue(formId, fieldId, formFieldType, value, desc);
					}

					break;
				}
			}
		}

		formManager.save(os);
	}

	public static void makeFormFieldTemplate(File path) {
		if(!path.isDirectory()) {
			return;
		}

		for(File file: path.listFiles()) {
			if(file.isHidden()) {
				continue;
			}

			if(file.isDirectory()) {
				makeFormFieldTemplate(file);
			} else {
				try {
					String filePath = file.getAbsolutePath();
					int dotIndex = filePath.lastIndexOf('.');
					// Takes the extension with its dot, so report.mml gives .mml and a name
					// without a dot gives an empty string.
					String ext = (dotIndex < 0) ? "" : filePath.substring(dotIndex);

					if(".mml".equalsIgnoreCase(ext)) {
						String fileName = filePath.substring(0, filePath.lastIndexOf('.'));
						// report.mml becomes report_template.json in the same directory.
						String targetPath = fileName + "_template.json";

				        MML2FormDataGenerator generator = new MML2FormDataGenerator();
						try (FileInputStream fis = new FileInputStream(file);
								FileOutputStream fos = new FileOutputStream(targetPath)) {
							generator.generate(fis, fos);
						} catch (MFAICException e) {
							// try-with-resources closes both streams before this catch runs, so
							// the partly written file can be deleted.
							e.printStackTrace();
							// no template is left for a file that did not convert
							new File(targetPath).delete();
						}
					}
				} catch (IOException e) {
					// Failures opening or closing a file are printed and the walk goes on with the
					// next entry.
					e.printStackTrace();
				}
			}
		}
	}

	public static void main(String[] args) {
        makeFormFieldTemplate(new File("D:\\Data\\MML"));
	}
}

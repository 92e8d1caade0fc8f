/*
 * Dialog for checking an outgoing email, with recipient, subject and BCC text fields and an HTML
 * editor that starts from a classpath template. A caller passes a ValueObject to setEmail, shows
 * the dialog, and after it closes reads the edited values back with getEmail. Send and Cancel both
 * close the dialog. Only Cancel drops the ValueObject, so getEmail then returns null.
 */
package com.fensavel.robno;

import com.selvovia.dao.Logger;
import com.selvovia.dao.ValueObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class SlanjeEmailaFrame extends JDialog {
	
	public SlanjeEmailaFrame(JFrame owner, String title, boolean modal){
		super(owner, title, modal);
		setSize(800, 600);
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 2 is the only column with weight, so it takes all extra width. Row 3, the message
		// row, likewise takes all extra height. Column 1 holds no component and keeps zero width.
		gridBagLayout.columnWidths = new int[]{80, 0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[]{46, 0, 0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);
		
		JLabel jlRecepient = new JLabel();
		jlRecepient.setText("Recepient:");
		GridBagConstraints gbc_jlRecepient = new GridBagConstraints();
		gbc_jlRecepient.insets = new Insets(0, 0, 5, 5);
		gbc_jlRecepient.anchor = GridBagConstraints.EAST;
		gbc_jlRecepient.fill = GridBagConstraints.VERTICAL;
		gbc_jlRecepient.gridx = 0;
		gbc_jlRecepient.gridy = 0;
		getContentPane().add(jlRecepient, gbc_jlRecepient);
		
		jtRecepient = new JTextField();
		GridBagConstraints gbc_jtRecepient = new GridBagConstraints();
		// Input fields start in column 2 and span three columns to the right edge of the grid,
		// while their labels sit right-aligned in column 0.
		gbc_jtRecepient.gridwidth = 3;
		gbc_jtRecepient.insets = new Insets(0, 0, 5, 0);
		gbc_jtRecepient.fill = GridBagConstraints.HORIZONTAL;
		gbc_jtRecepient.gridx = 2;
		gbc_jtRecepient.gridy = 0;
		getContentPane().add(jtRecepient, gbc_jtRecepient);
		jtRecepient.setColumns(10);
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 1;
		// lblNewLabel and jbOk are built by field initialisers, which run before this constructor
		// body, so they already exist here.
		getContentPane().add(lblNewLabel, gbc_lblNewLabel);
		
		jtSubject = new JTextField();
		GridBagConstraints gbc_jtSubject = new GridBagConstraints();
		gbc_jtSubject.gridwidth = 3;
		gbc_jtSubject.insets = new Insets(0, 0, 5, 0);
		gbc_jtSubject.fill = GridBagConstraints.HORIZONTAL;
		gbc_jtSubject.gridx = 2;
		gbc_jtSubject.gridy = 1;
		getContentPane().add(jtSubject, gbc_jtSubject);
		jtSubject.setColumns(10);
		
		JLabel lblBcc = new JLabel("BCC:");
		GridBagConstraints gbc_lblBcc = new GridBagConstraints();
		gbc_lblBcc.anchor = GridBagConstraints.EAST;
		gbc_lblBcc.insets = new Insets(0, 0, 5, 5);
		gbc_lblBcc.gridx = 0;
		gbc_lblBcc.gridy = 2;
		getContentPane().add(lblBcc, gbc_lblBcc);
		
		jtBcc = new JTextField();
		GridBagConstraints gbc_jtBcc = new GridBagConstraints();
		gbc_jtBcc.gridwidth = 3;
		gbc_jtBcc.insets = new Insets(0, 0, 5, 0);
		gbc_jtBcc.fill = GridBagConstraints.HORIZONTAL;
		gbc_jtBcc.gridx = 2;
		gbc_jtBcc.gridy = 2;
		getContentPane().add(jtBcc, gbc_jtBcc);
		jtBcc.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("message:");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 3;
		getContentPane().add(lblNewLabel_1, gbc_lblNewLabel_1);
		GridBagConstraints gbc_jbOk = new GridBagConstraints();
		gbc_jbOk.insets = new Insets(0, 0, 0, 5);
		gbc_jbOk.gridx = 2;
		gbc_jbOk.gridy = 4;
		// Send only closes the dialog and keeps emailVo, so a later getEmail returns the edited
		// values.
		jbOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SlanjeEmailaFrame.this.dispose();
	            
			}
		});
		getContentPane().add(jbOk, gbc_jbOk);
		
		JScrollPane jspMessage = new JScrollPane();
		GridBagConstraints gbc_jspMessage = new GridBagConstraints();
		gbc_jspMessage.insets = new Insets(0, 0, 5, 0);
		gbc_jspMessage.gridwidth = 3;
		gbc_jspMessage.fill = GridBagConstraints.BOTH;
		gbc_jspMessage.gridx = 2;
		gbc_jspMessage.gridy = 3;
		getContentPane().add(jspMessage, gbc_jspMessage);
		doc = new HTMLDocument();
		kit = new HTMLEditorKit();
		editorPane=new JEditorPane();
		editorPane.setContentType("text/html");
		jspMessage.setViewportView(editorPane);
		editorPane.setDocument(doc);
		editorPane.setEditorKit(kit);
		try {
			// The template is looked up through the system class loader, so the path is relative
			// to the classpath root. If loading fails, the IOException is only logged and the
			// dialog still opens.
			editorPane.setPage(ClassLoader.getSystemResource("com/fensavel/robno/obrasci/email_pdf_predlozak.html"));
		} catch (IOException e1) {
			Logger.log("Problem kod postavljanja obrasca na panel");
		}
		JButton jbCancel = new JButton("Cancel");
		jbCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// After Cancel emailVo is null, and getEmail returns null.
				emailVo=null;
				SlanjeEmailaFrame.this.dispose();
			}
		});
		GridBagConstraints gbc_jbCancel = new GridBagConstraints();
		gbc_jbCancel.gridx = 3;
		gbc_jbCancel.gridy = 4;
		getContentPane().add(jbCancel, gbc_jbCancel);
	}
	
	
	
	public static interface SlusacMailFramea {
		public void mailSpreman();
	}
	
	List<SlusacMailFramea> slusaci = new ArrayList<SlusacMailFramea>(1);
	private static final long serialVersionUID = -466088331070982982L;
	private JTextField jtRecepient;
	
	/**
	 * Listeners are appended in the order given, and adding the same one twice stores it twice.
	 */
	public void dodajSlusaca(SlusacMailFramea slusac){
		slusaci.add(slusac);
	}
	private final JLabel lblNewLabel = new JLabel("Subject: ");
	private JTextField jtSubject;
	private JTextField jtBcc;
	private final JButton jbOk = new JButton("Send");
	private JEditorPane editorPane;
	private HTMLEditorKit kit;
	private HTMLDocument doc;



	private ValueObject emailVo;
	
	/**
	 * Must be called before getEmail can return anything. The to and subject values must be
	 * Strings or null, or the casts throw ClassCastException; a null clears the field. BCC and
	 * message are not filled from the ValueObject.
	 */
	public void setEmail(ValueObject emailVo){
		this.emailVo=emailVo;
		jtRecepient.setText((String)emailVo.getValue("to"));
		jtSubject.setText((String)emailVo.getValue("subject"));
	}
	
	/**
	 * Writes the current field contents into the same ValueObject given to setEmail and returns
	 * it, so the caller's object is changed in place. Recipient, BCC and subject are trimmed, for
	 * example " Offer " becomes "Offer". The message is stored as the editor's full HTML text,
	 * untrimmed.
	 */
	public ValueObject getEmail(){
		if(emailVo==null)
			return null;
		emailVo.setValue("to", jtRecepient.getText().trim());
		emailVo.setValue("bcc", jtBcc.getText().trim());
		emailVo.setValue("subject", jtSubject.getText().trim());
		emailVo.setValue("message",editorPane.getText());
		return emailVo;
	}
}

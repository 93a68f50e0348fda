package org.lantaren.gui.alerts;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Simple dialog to show information about the LantaRen and its license.
 * 
 */
public final class AboutDialog {

	@FXML
	private WebView webView;
	@FXML
	private Button okButton;
	private Stage stage;

	/**
	 * Constructor of the AboutDialog class that loads the corresponding FXML
	 * file.
	 */
	public AboutDialog() {
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/about.fxml"));
			// The controller must be set before load() so that the @FXML fields and initialize()
			// are bound to this instance.
			fxmlLoader.setController(this);
			stage = new Stage();
			stage.setScene(new Scene(fxmlLoader.<Parent>load()));
			stage.setTitle("Über den LantaRen");
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.setResizable(false);

		} catch (IOException e) {
			// If loading fails, the stage already exists but has no scene, title or modality.
			e.printStackTrace();
		}
	}

	/**
	 * Shows the about dialog to the current user.
	 * 
	 * @return the AboutDialog instance
	 * @see {@link Stage#showAndWait()}
	 */
	public AboutDialog showAndWait() {
		// Blocks until the OK button closes the stage and then returns this for chaining.
		stage.showAndWait();
		return this;
	}

	/**
	 * Sets the content of the web view by laoding a HTML file that lays inside
	 * the resource bundle.
	 */
	@FXML
	private void initialize() {

		// Set action that will close the alert dialog
		okButton.setOnAction(event -> stage.close());

		// Set the content for the web view by loading the license.html file
		WebEngine webEngine = webView.getEngine();
		// The classpath resource is turned into a URL string because WebEngine.load expects a
		// location, not a file path.
		webEngine.load(getClass().getResource("/license/license.html").toExternalForm());
	}
}

/*
 * Callback receiving the label template the user selected.
 */
package app.label3;

import com.syrovia.cloud.label.LabelsManager;

public interface TemplateSelectListener {
    void onSelectTemplate(LabelsManager.LabelInfo item);
}

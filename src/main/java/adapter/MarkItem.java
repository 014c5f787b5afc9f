/*
 * Plain data holder for one scale mark: a numeric value and its label, plus index, spacing and
 * weight fields that are set through setters.
 */
package adapter;

/**
 * 刻度label拆分项
 */
public class MarkItem {

    public int index;

    public float spacing;

    public float weight;

    public float value;

    public String label;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Only value and label are set here. Index, spacing and weight stay 0 until their setters are
     * called.
     */
    public MarkItem(float value, String label) {
        super();
        this.value = value;
        this.label = label;
    }

}

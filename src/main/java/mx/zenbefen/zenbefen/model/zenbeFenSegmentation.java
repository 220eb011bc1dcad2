package mx.zenbefen.zenbefen.model;

/**
 * A segmentation rule of a campaign: the user property named by parameter is compared with value
 * through conditional (=, !=, >, >=, <, <=, %, !%).
 */
public class zenbeFenSegmentation {

    private String _conditional;
    private String _parameter;
    private String _value;

    public zenbeFenSegmentation(String conditional, String parameter, String value) {
        this._conditional = conditional;
        this._parameter = parameter;
        this._value = value;
    }

    public String get_conditional() {
        return _conditional;
    }

    public String get_parameter() {
        return _parameter;
    }

    public String get_value() {
        return _value;
    }
}

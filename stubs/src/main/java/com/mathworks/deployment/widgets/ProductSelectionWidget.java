// Stand-in for the host class com.mathworks.deployment.widgets.ProductSelectionWidget: check boxes for the
// host's products, which here come from the system property "toolbox.products" (entries
// "name|id|version" separated by ';'). Its data is the names chosen; choosing writes the names, ids and
// versions to param.products.name, param.products.id and param.products.version.
package com.mathworks.deployment.widgets;

import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.BoxLayout;

public class ProductSelectionWidget extends AbstractParamWidget<List<String>> {
    private final Configuration fConfiguration;
    private final Map<String, String[]> fProducts = new LinkedHashMap<String, String[]>();
    private final Map<String, MJCheckBox> fBoxes = new LinkedHashMap<String, MJCheckBox>();
    private final MJPanel fPanel = new MJPanel();

    public ProductSelectionWidget(Configuration configuration, int width) {
        fConfiguration = configuration;
        fPanel.setLayout(new BoxLayout(fPanel, BoxLayout.Y_AXIS));
        fPanel.add(new MJLabel(BuiltInResources.getString("products.label")));
        for (String product : System.getProperty("toolbox.products", "").split(";")) {
            String[] fields = product.split("\\|");
            if (fields.length == 3) {
                fProducts.put(fields[0], fields);
                MJCheckBox box = new MJCheckBox();
                box.setText(fields[0]);
                box.setName(fields[1]);
                box.setOpaque(false);
                box.addActionListener(e -> store());
                fBoxes.put(fields[0], box);
                fPanel.add(box);
            }
        }
        setData(configuration.getParamAsStringList("param.products.name"));
    }

    private void store() {
        List<String> names = getData();
        List<String> ids = new ArrayList<String>();
        List<String> versions = new ArrayList<String>();
        for (String name : names) {
            ids.add(fProducts.get(name)[1]);
            versions.add(fProducts.get(name)[2]);
        }
        fConfiguration.setParamAsStringList("param.products.id", ids);
        fConfiguration.setParamAsStringList("param.products.version", versions);
        fConfiguration.setParamAsStringList("param.products.name", names);
        fireListeners();
    }

    /** Shows the widget inside another section, with no border of its own. */
    public void prepareAsSubElement() {
        fPanel.setOpaque(false);
    }

    public Component getComponent() {
        return fPanel;
    }

    public List<String> getData() {
        List<String> names = new ArrayList<String>();
        for (Map.Entry<String, MJCheckBox> entry : fBoxes.entrySet()) {
            if (entry.getValue().isSelected()) {
                names.add(entry.getKey());
            }
        }
        return names;
    }

    public void setData(List<String> names) {
        for (Map.Entry<String, MJCheckBox> entry : fBoxes.entrySet()) {
            entry.getValue().setSelected(names != null && names.contains(entry.getKey()));
        }
    }
}

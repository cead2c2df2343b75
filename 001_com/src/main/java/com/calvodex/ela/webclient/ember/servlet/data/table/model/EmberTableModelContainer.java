package com.calvodex.ela.webclient.ember.servlet.data.table.model;

import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Finds the model of a table: the class named in the table's MODEL_CLASS property, made once
 * through its public no-arg constructor and kept. A table without one is served by the plain
 * database model.
 */
public class EmberTableModelContainer {

    private static final Logger LOGGER = Logger.getLogger(EmberTableModelContainer.class.getName());

    private static final EmberTableModelContainer INSTANCE = new EmberTableModelContainer();

    private static final String DEFAULT_MODEL = BaseClientDBTableModel.class.getName();

    private final Map<String, EmberTableModel> models = new ConcurrentHashMap<>();

    private EmberTableModelContainer() {
    }

    public static EmberTableModelContainer getInstance() {
        return INSTANCE;
    }

    public EmberTableModel getModel(TableUniqueIdentifier tableIdentifier) throws BaseStatusCode {
        String modelClass = DEFAULT_MODEL;
        try {
            JSONObject properties = ClientTableStructure.getTableProperties(tableIdentifier);
            if (properties != null) {
                modelClass = properties.optString("MODEL_CLASS", DEFAULT_MODEL);
            }
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Unable to read the table properties", exp);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        EmberTableModel model = this.models.get(modelClass);
        if (model == null) {
            try {
                model = (EmberTableModel) Class.forName(modelClass).getConstructor().newInstance();
            } catch (Exception exp) {
                LOGGER.log(Level.INFO, "Unable to create the table model " + modelClass, exp);
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }
            EmberTableModel existing = this.models.putIfAbsent(modelClass, model);
            if (existing != null) {
                model = existing;
            }
        }
        return model;
    }
}

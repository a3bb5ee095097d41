/*
 * Runs a stored SQL query chosen by commandId among the query definitions of the element that
 * scopeURI names, and returns every row as JSON with a row count and the user's language. Before
 * running, ${...} placeholders are first offered to the class extension named by the class entry
 * of additionalParameters through onEvaluateVariables, then evaluated by ExpressionUtils in the
 * logged-on user's context, and whatever remains is only logged. Any exception becomes an error
 * object in the response, and the result set, statement and connection are closed in finally.
 */
package com.wellavan.kit.indicators.controllers;

import com.axemble.commons.utils.SDKExtensionHelper;
import com.axemble.vdoc.sdk.interfaces.IConnectionDefinition;
import com.axemble.vdoc.sdk.interfaces.IStorageResource;
import com.axemble.vdoc.sdk.supports.IProtocolSupport;
import com.axemble.vdoc.sdk.utils.HTMLUtils;
import com.axemble.vdoc.sdk.utils.Logger;
import com.axemble.vdoc.sdk.utils.StringUtils;
import com.axemble.vdp.exceptions.ExceptionUtils;
import com.axemble.vdp.storage.tool.SQL;
import com.axemble.vdp.utils.CollectionUtils;
import com.wellavan.kit.indicators.utils.JsonUtils;
import com.vdoc.kit.controller.base.JSONExtendedController;
import com.vdoc.kit.utils.ExpressionUtils;
import com.vdoc.kit.utils.Maps;
import com.vdoc.kit.utils.QueryManagementUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DataController extends JSONExtendedController {
  private final static Logger LOG = Logger.getLogger(DataController.class);

  /**
   * Constructeur
   */
  public DataController() {}

  @Override
  protected void processCommand(String action, JSONObject jsonInput) throws IOException, JSONException {}

  @Override
  protected JSONObject buildResponse(JSONObject jsonInput) throws JSONException {
    // All inputs are optional; a missing commandId stays null, which makes the lookup inside the
    // try throw, and the catch turns that into the error response.
    String scopeURI = null;
    if (jsonInput.has("scopeURI")) {
      scopeURI = jsonInput.getString("scopeURI");
    }

    String commandId = null;
    if (jsonInput.has("commandId")) {
      commandId = jsonInput.getString("commandId");
    }

    String additionalParameters = "";
    Map<String, String> map = null;
    if (jsonInput.has("additionalParameters")) {
      additionalParameters = jsonInput.getString("additionalParameters");
    }

    // Use the class entry of additionalParameters as a class extension name to evaluate unknown variables
    if (StringUtils.isNotEmpty(additionalParameters)) {
      // The value is URL-unescaped and then parsed into a map with ';' and ':' as separators; only
      // its class entry is read below.
      additionalParameters = HTMLUtils.URLParamUnescape(additionalParameters);
      map = Maps.asMap(additionalParameters, ";", ":");
    }
    IConnectionDefinition<Connection> connectionDefinition = null;
    String sqlOrder = null;
    JSONObject jsonRoot = new JSONObject();
    getWorkflowModule().getSysadminContext();
    // These are declared outside the try so that finally can close whatever was opened, even when
    // a later step throws.
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    try {
      IProtocolSupport protocolSupport = getPortalModule().getElementByProtocolURI(scopeURI);
      Collection<IStorageResource> queriesDefinitions = QueryManagementUtils.getQueriesDefinitions(protocolSupport);

      // With no definitions at all, connectionDefinition stays null and getConnection below
      // throws, so the response carries an error.
      if (CollectionUtils.isNotEmpty(queriesDefinitions)) {
        IStorageResource qd = null;
        for (IStorageResource curs : queriesDefinitions) {
          // The first definition whose CommandID equals commandId wins; if none matches, qd stays
          // null and the next line throws into the catch.
          if (commandId.equals(curs.getValue("CommandID"))) {
            qd = curs;
            break;
          }
        }

        connectionDefinition = (IConnectionDefinition) qd.getValue("ExternalConnection");
        sqlOrder = (String) qd.getValue("Query");

        Collection<String> unknownExpressions = com.axemble.vdp.utils.StringUtils.findNoRegEx(sqlOrder, "${", "}");

        // The extension is consulted only when the query holds placeholders and
        // additionalParameters named a class.
        if (CollectionUtils.isNotEmpty(unknownExpressions)
            && (map != null && map.containsKey("class"))) {

          // Variable rules
          // Get name of class extension in URL
          Collection<String> classExtensionNames = new ArrayList<>();
          classExtensionNames.add(map.get("class"));

          // Get class extension object that correspond to the name of the class extension
          Collection classExtensions = SDKExtensionHelper.getExtensionClasses(classExtensionNames, true);

          if (CollectionUtils.isNotEmpty(classExtensions)) {

            String value;
            for (String unknownExpression : unknownExpressions) {
              value =
                  SDKExtensionHelper.fireStringEvent(classExtensions, "onEvaluateVariables", new Class[] { String.class },
                      new Object[] { unknownExpression });
              // A null answer leaves the placeholder for ExpressionUtils, while a non-null one
              // replaces every occurrence of it in the query.
              if (null != value) {
                sqlOrder = com.axemble.vdp.utils.StringUtils.replaceAll(sqlOrder, unknownExpression, value);
              }

            }
          }
        }

        // Variable rules
        // Replace the all field variables
        sqlOrder =
            ExpressionUtils.evaluate(sqlOrder, this.getWorkflowModule().getLoggedOnUserContext(), null, this
                .getWorkflowModule().getLoggedOnUser().getLanguage());

        // Log the variables left unresolved
        unknownExpressions = com.axemble.vdp.utils.StringUtils.findNoRegEx(sqlOrder, "${", "}");
        // Leftover placeholders are logged but not fatal, and the query still goes to the database
        // as it stands.
        if (CollectionUtils.isNotEmpty(unknownExpressions)) {
          String expressions = "";
          for (String unknownExpression : unknownExpressions) {
            expressions += unknownExpression + " / ";
          }
          LOG.error("INDICATORS - " + commandId + "Unknown variables : " + expressions);
        }
      }


      connection = connectionDefinition.getConnection();

      preparedStatement = connection.prepareStatement(sqlOrder);


      resultSet = preparedStatement.executeQuery();
      // The whole result set is converted, with no paging.
      JSONArray jsonData = JsonUtils.toJSONArray(resultSet);
      jsonRoot.put("rows", jsonData);
      JSONObject jsonDefinition = new JSONObject();
      jsonRoot.put("definition", jsonDefinition);
      jsonDefinition.put("numberOfRows", jsonData.length());

      JSONObject jsonUser = new JSONObject();
      jsonUser.put("language", getWorkflowModule().getLoggedOnUser().getLanguage());
      jsonDefinition.put("user", jsonUser);
    } catch (Exception e) {
      // Any exception from lookup, evaluation or JDBC yields an error entry naming the commandId
      // with the serialized exception; rows and definition are present only if they were added
      // before the failure.
      JSONObject jsonError = new JSONObject();
      jsonError.put("message", "Unable to execute the following SQL query: " + commandId + ".");
      jsonError.put("details", ExceptionUtils.serializeException(e));
      jsonRoot.put("error", jsonError);
    } finally {
      SQL.closeResultSet(resultSet);
      SQL.closeStatement(preparedStatement);
      SQL.closeConnection(connection);
    }

    return jsonRoot;
  }

}

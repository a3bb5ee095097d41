/*
 * Serves one page of a stored SQL query as JSON, with the total row count beside it. buildResponse
 * finds the query definition, resolves its ${...} placeholders, opens the connection and owns it
 * until finally. count then runs a wrapped count(*) query, and execute rewrites the query with an
 * ORDER BY, JDBC placeholders and a paging clause chosen by database type; each closes its own
 * statement and result set. The page is chosen by start, a zero-based page index, and count, the
 * page size.
 */
package com.wellavan.kit.indicators.controllers;

import com.axemble.commons.utils.SDKExtensionHelper;
import com.axemble.vdoc.sdk.exceptions.SDKException;
import com.axemble.vdoc.sdk.exceptions.WorkflowModuleException;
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
import com.vdoc.kit.utils.SqlUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DynamicDataController extends JSONExtendedController {
  private final static Logger LOG = Logger.getLogger(DynamicDataController.class);

  /**
   * Constructeur
   */
  public DynamicDataController() {}

  @Override
  protected void processCommand(String action, JSONObject jsonInput) throws IOException, JSONException {}

  @Override
  protected JSONObject buildResponse(JSONObject jsonInput) throws JSONException {
    JSONObject jsonRoot = new JSONObject();

    String scopeURI = null;
    if (jsonInput.has("scopeURI")) {
      scopeURI = jsonInput.getString("scopeURI");
    }
    String commandId = null;
    if (jsonInput.has("commandId")) {
      commandId = jsonInput.getString("commandId");
    }
    int firstResult = 0;
    if (jsonInput.has("firstResult")) {
      firstResult = jsonInput.getInt("firstResult");
    }
    int maxResults = 10;
    if (jsonInput.has("maxResults")) {
      maxResults = jsonInput.getInt("maxResults");
    }
    // start is a zero-based page index and count the page size; when neither is given, the first
    // ten rows are returned.
    int start = 0;
    if (jsonInput.has("start")) {
      start = jsonInput.getInt("start");
    }
    int count = 10;
    if (jsonInput.has("count")) {
      count = jsonInput.getInt("count");
    }

    // Use the class entry of additionalParameters as a class extension name to evaluate unknown variables
    String additionalParameters = "";
    Map<String, String> map = null;
    if (jsonInput.has("additionalParameters")) {
      additionalParameters = jsonInput.getString("additionalParameters");
    }
    if (StringUtils.isNotEmpty(additionalParameters)) {
      additionalParameters = HTMLUtils.URLParamUnescape(additionalParameters);
      map = Maps.asMap(additionalParameters, ";", ":");
    }
    IConnectionDefinition<Connection> connectionDefinition = null;
    String sqlOrder = null;
    Connection connection = null;
    try {

      IProtocolSupport protocolSupport = getPortalModule().getElementByProtocolURI(scopeURI);
      Collection<IStorageResource> queriesDefinitions = QueryManagementUtils.getQueriesDefinitions(protocolSupport);
      if(CollectionUtils.isNotEmpty(queriesDefinitions)) {
      // The first definition with a matching CommandID wins; no match leaves qd null, so the next
      // line throws and the response carries an error.
      IStorageResource qd = null;
      for (IStorageResource curs : queriesDefinitions) {
        if (commandId.equals(curs.getValue("CommandID"))) {
          qd = curs;
          break;
        }
      }

      connectionDefinition = (IConnectionDefinition) qd.getValue("ExternalConnection");
      sqlOrder = (String) qd.getValue("Query");

      Collection<String> unknownExpressions = com.axemble.vdp.utils.StringUtils.findNoRegEx(sqlOrder, "${", "}");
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
      // Unresolved placeholders are only logged, and the query still runs.
      if (CollectionUtils.isNotEmpty(unknownExpressions)) {
        String expressions = "";
        for (String unknownExpression : unknownExpressions) {
          expressions += unknownExpression + " / ";
        }
        LOG.error("INDICATORS - " + commandId + "Unknown variables : " + expressions);
      }
      }
      connection = connectionDefinition.getConnection();

      // The total is counted on the full query before paging, on the same connection.
      int total = count(connection, sqlOrder);
      // Example with start 2 and count 10: firstResult is 20 and maxResults 31, so execute uses 30
      // as the last row number and 31 - 1 - 20 = 10 as the page size, returning rows 21 to 30.
      firstResult = start * count;
      maxResults = (start + 1) * count + 1;
      // An empty orderBy makes execute keep the query's own ORDER BY, or else sort ascending by
      // its first column.
      jsonRoot = execute(connection, sqlOrder, firstResult, maxResults, "", true);
      JSONObject jsonDefinition = (JSONObject) jsonRoot.get("definition");
      jsonDefinition.put("totalNumberOfRows", total);

    } catch (Exception e) {
      // Failures from count and execute arrive wrapped in SDKException; if execute never returned,
      // jsonRoot is still the empty initial object, so the response holds only the error.
      JSONObject jsonError = new JSONObject();
      jsonError.put("message", "Unable to execute the following SQL query: " + commandId + ".");
      jsonError.put("details", ExceptionUtils.serializeException(e));
      jsonRoot.put("error", jsonError);
    } finally {
      // Only the connection is closed here, because count and execute close their own statements
      // and result sets.
      SQL.closeConnection(connection);
    }

    return jsonRoot;
  }

  /**
   * Wraps the query with its select list swapped for a constant and its top-level ORDER BY
   * dropped, since neither changes the count. For example, SELECT a, b FROM t WHERE x = 1 ORDER BY
   * a becomes SELECT count(*) AS rowsCount FROM (SELECT 1 AS countedRow FROM t WHERE x = 1 )
   * countedRows.
   */
  private int count(Connection connection, String query) throws WorkflowModuleException {
    ResultSet resultSet = null;
    PreparedStatement preparedStatement = null;
    try {
      int orderByIndex = indexOfKeyword(query, "order by");
      String countQuery = "SELECT count(*) AS rowsCount FROM (";
      countQuery += query.substring(0, query.toLowerCase().indexOf("select ") + "select ".length());
      countQuery += "1 AS countedRow ";
      countQuery += query.substring(indexOfKeyword(query, "from"), orderByIndex > 0 ? orderByIndex : query.length());
      countQuery += ") countedRows";

      preparedStatement = connection.prepareStatement(countQuery);
      resultSet = preparedStatement.executeQuery();
      // An empty count result gives -1 rather than an exception.
      if (!resultSet.next())
        return -1;
      return resultSet.getInt("rowsCount");
    } catch (SQLException e) {
      throw new SDKException(e);
    } finally {
      SQL.closeResultSet(resultSet);
      SQL.closeStatement(preparedStatement);
    }
  }

  /**
   * Returns rows for row numbers firstResult + 1 to maxResults - 1 of the ordered query, together
   * with a definition holding numberOfRows and the user's language. The query is trimmed, given an
   * ORDER BY if it lacks one, has its parameters turned into '?', and is wrapped in the paging
   * form for the connection's database type.
   */
  private JSONObject execute(Connection connection, String query, int firstResult, int maxResults, String orderBy,
      boolean sortAscending) throws WorkflowModuleException {
    JSONObject jsonRoot = new JSONObject();
    ResultSet resultSet = null;
    PreparedStatement preparedStatement = null;
    try {
      String columns = SqlUtils.parseColumnsAsString(query);
      List<SqlUtils.ColumnDefinition> columnDefinitions = SqlUtils.parseColumns(query);

      String sqlQuery = query.trim();

      // buildResponse always passes an empty orderBy, so when called from there only the else-if
      // branch can add an ORDER BY.
      if (StringUtils.isNotEmpty(orderBy)) {
        int index = sqlQuery.toLowerCase().indexOf("order by");
        String defaultOrder = " ORDER BY " + orderBy + " " + (sortAscending ? "ASC" : "DESC");
        if (index == -1) {
          orderBy = defaultOrder;
          sqlQuery += orderBy;
        } else {
          String oldOrderBy = this.getOrderBy(sqlQuery);
          sqlQuery = sqlQuery.replace(oldOrderBy, defaultOrder);
        }
      } else if (sqlQuery.toLowerCase().indexOf("order by") == -1) {
        // With no ORDER BY in the query, the first parsed column is used; for example, columns a,
        // b give ' ORDER BY a ASC', so the paging below works on a fixed order.
        orderBy =
            " ORDER BY " + columnDefinitions.iterator().next().name + " " + (sortAscending ? "ASC" : "DESC");
        sqlQuery += orderBy;
      }
      if (StringUtils.isEmpty(orderBy)) {
        // When the query already had an ORDER BY, orderBy becomes the text from its last 'order
        // by' to the end, in the query's own case, for use in the ROW_NUMBER window.
        orderBy = sqlQuery.substring(sqlQuery.toLowerCase().lastIndexOf("order by"));
      }
      List<String> parameters = SqlUtils.parseParameters(sqlQuery);
      // Each parameter token that SqlUtils finds is replaced everywhere by a JDBC '?' placeholder.
      for (String parameter : parameters) {
        sqlQuery = StringUtils.replaceAll(sqlQuery, parameter, "?");
      }

      int databaseType = SQL.getDatabaseType(connection);
      int majorVersion = connection.getMetaData().getDatabaseMajorVersion();
      // The paging form depends on the value SQL.getDatabaseType returns and, for one type, on the
      // major version; any other value leaves the query unpaged.
      switch (databaseType) {
      case 1:
        // Up to major version 10, rows are numbered with ROW_NUMBER over the ORDER BY, which is
        // cut out of the FROM part, and filtered by rnum; with 20 and 31 the filter is rnum <= 30
        // AND rnum > 20.
        if (majorVersion <= 10) {
          String sqlQueryFrom = "";
          int fromIndex = indexOfKeyword(sqlQuery, "from");
          if (fromIndex > 0) {
            // Only the text after the top-level 'from ' is kept, because the statement is rebuilt
            // with the parsed column list and its own FROM.
            sqlQueryFrom = sqlQuery.substring(fromIndex + "from ".length());
          } else {
            sqlQueryFrom = sqlQuery;
          }
          String rowNumber = " ROW_NUMBER() as rnum ";
          if (StringUtils.isNotEmpty(orderBy)) {
            rowNumber = " ROW_NUMBER() OVER ( " + orderBy + " ) as rnum";
            sqlQueryFrom = sqlQueryFrom.replace(orderBy, " ");
          }
          sqlQuery =
              "SELECT * FROM (SELECT " + columns + ", " + rowNumber + " FROM " + sqlQueryFrom
                  + " ) AS RESULTTABLE WHERE rnum <= __NEXT__ AND rnum > __OFFSET__ ORDER BY rnum";
          sqlQuery = StringUtils.replaceAll(sqlQuery, "__OFFSET__", "" + firstResult);
          sqlQuery = StringUtils.replaceAll(sqlQuery, "__NEXT__", "" + (maxResults - 1));
        } else {
          // With firstResult 20 and maxResults 31, this becomes OFFSET 20 ROWS FETCH NEXT 10 ROWS
          // ONLY.
          sqlQuery += " OFFSET __OFFSET__ ROWS FETCH NEXT __NEXT__ ROWS ONLY ";
          sqlQuery = StringUtils.replaceAll(sqlQuery, "__OFFSET__", "" + firstResult);
          sqlQuery = StringUtils.replaceAll(sqlQuery, "__NEXT__", "" + (maxResults - 1 - firstResult));
        }
        break;
      case 2:
        // With firstResult 20 and maxResults 31, this appends LIMIT 10 OFFSET 20.
        sqlQuery += " LIMIT __LIMIT__ OFFSET __OFFSET__ ";
        sqlQuery = StringUtils.replaceAll(sqlQuery, "__OFFSET__", "" + firstResult);
        sqlQuery = StringUtils.replaceAll(sqlQuery, "__LIMIT__", "" + (maxResults - 1 - firstResult));
        break;
      case 3:
        // The inner rownum caps the ordered query at maxResults - 1 rows and the outer filter
        // drops the first firstResult rows; with 20 and 31, rows 21 to 30 remain.
        sqlQuery =
            "SELECT * FROM (SELECT query.*, rownum as rnum FROM (" + sqlQuery
                + ") query WHERE rownum <= __NEXT__) WHERE  rnum > __OFFSET__";
        sqlQuery = StringUtils.replaceAll(sqlQuery, "__OFFSET__", "" + firstResult);
        sqlQuery = StringUtils.replaceAll(sqlQuery, "__NEXT__", "" + (maxResults - 1));
        break;
      default:
        break;
      }
      preparedStatement = connection.prepareStatement(sqlQuery);


      resultSet = preparedStatement.executeQuery();
      JSONArray jsonData = JsonUtils.toJSONArray(resultSet);
      jsonRoot.put("rows", jsonData);
      JSONObject jsonDefinition = new JSONObject();
      jsonRoot.put("definition", jsonDefinition);
      jsonDefinition.put("numberOfRows", jsonData.length());

      JSONObject jsonUser = new JSONObject();
      jsonUser.put("language", getWorkflowModule().getLoggedOnUser().getLanguage());
      jsonDefinition.put("user", jsonUser);
      return jsonRoot;
    } catch (Exception e) {
      // Every failure is rethrown as SDKException, and the connection stays open for the caller to
      // close.
      throw new SDKException(e);
    } finally {
      SQL.closeResultSet(resultSet);
      SQL.closeStatement(preparedStatement);
    }
  }


  /** The index of the keyword in the query itself, neither within parentheses nor within another word; else -1. */
  private int indexOfKeyword(String query, String keyword) {
    // The pattern matches either a parenthesis or the whole-word keyword, ignoring case, and depth
    // counts open parentheses. For example, in SELECT (SELECT x FROM u) y FROM t the inner FROM at
    // depth 1 is skipped and the outer one is returned. The keyword is used as a regex as given,
    // so 'order by' matches only with a single space.
    Matcher matcher = Pattern.compile("[()]|\\b" + keyword + "\\b", Pattern.CASE_INSENSITIVE).matcher(query);
    int depth = 0;
    while (matcher.find()) {
      if (matcher.group().equals("(")) {
        depth++;
      } else if (matcher.group().equals(")")) {
        depth--;
      } else if (depth == 0) {
        return matcher.start();
      }
    }
    return -1;
  }

  /**
   * Returns the text after the first 'order by', trimmed and cut before the first 'asc', else
   * 'desc', else the first space; for example, ORDER BY name DESC gives 'name '. A query with no
   * 'order by' after position zero gives an empty string.
   */
  private String getOrderBy(String sqlQuery) {
    String orderBy = "";
    int index = sqlQuery.toLowerCase().indexOf("order by");
    if (index > 0) {
      orderBy = sqlQuery.substring(sqlQuery.toLowerCase().indexOf("order by") + "order by".length());
      orderBy = orderBy.trim();
      if (orderBy.toLowerCase().indexOf("asc") > 0) {
        orderBy = orderBy.substring(0, orderBy.toLowerCase().indexOf("asc"));
      } else if (orderBy.toLowerCase().indexOf("desc") > 0) {
        orderBy = orderBy.substring(0, orderBy.toLowerCase().indexOf("desc"));
      } else if (orderBy.toLowerCase().indexOf(" ") > 0) {
        orderBy = orderBy.substring(0, orderBy.toLowerCase().indexOf(" "));
      }
    }
    return orderBy;
  }
}

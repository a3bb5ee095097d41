/* Loads an indicator's rows from its controller and hands them to the chart of its system name. */
var Indicators = {
  charts: {},

  /* Each chart's script registers the function that draws it: draw(element, rows, options). */
  register: function (systemName, draw) {
    this.charts[systemName] = draw;
  },

  load: function (options) {
    var charts = this.charts;
    var element = document.getElementById(options.id + "-chart");
    var request = {scopeURI: options.scopeURI, commandId: options.commandId, additionalParameters: options.additionalParameters};
    fetch(options.app + "/controller/" + options.controller, {
      method: "POST",
      headers: {"Content-Type": "application/json"},
      body: JSON.stringify(request)
    }).then(function (response) {
      return response.json();
    }).then(function (answer) {
      if (answer.error) {
        element.textContent = answer.error.message;
      } else {
        charts[options.systemName](element, answer.rows, options);
      }
    }).catch(function (error) {
      element.textContent = error.message;
    });
  },

  /* The rows' values summed by label, in the order the labels come: [{label, value}]. */
  sum: function (rows, labelKey, valueKey) {
    var sums = [];
    var byLabel = {};
    rows.forEach(function (row) {
      var label = String(row[labelKey]);
      if (!(label in byLabel)) {
        byLabel[label] = {label: label, value: 0};
        sums.push(byLabel[label]);
      }
      byLabel[label].value += Number(row[valueKey]) || 0;
    });
    return sums;
  }
};

/* A radar chart drawn with d3: one axis per label, the values joined as one closed area. */
var RadarChart = {
  levels: 4,

  draw: function (element, data, options) {
    var radius = Math.min(options.width, options.height) / 2 - 50;
    var angle = 2 * Math.PI / data.length;
    var scale = d3.scaleLinear().domain([0, d3.max(data, function (d) { return d.value; }) || 1]).range([0, radius]);
    var x = function (value, i) { return value * Math.sin(i * angle); };
    var y = function (value, i) { return -value * Math.cos(i * angle); };
    var svg = d3.select(element).append("svg").attr("width", options.width).attr("height", options.height)
      .append("g").attr("transform", "translate(" + options.width / 2 + "," + options.height / 2 + ")");

    for (var level = 1; level <= this.levels; level++) {
      svg.append("circle").attr("class", "radar-level").attr("r", radius * level / this.levels);
    }
    var axis = svg.selectAll(".radar-axis").data(data).enter().append("g").attr("class", "radar-axis");
    axis.append("line").attr("x2", function (d, i) { return x(radius, i); }).attr("y2", function (d, i) { return y(radius, i); });
    axis.append("text").attr("text-anchor", "middle").attr("dy", "0.35em")
      .attr("x", function (d, i) { return x(radius + 25, i); }).attr("y", function (d, i) { return y(radius + 15, i); })
      .text(function (d) { return d.label; });

    svg.append("path").datum(data).attr("class", "radar-area")
      .attr("d", d3.lineRadial().curve(d3.curveLinearClosed)
        .radius(function (d) { return scale(d.value); }).angle(function (d, i) { return i * angle; }));
    svg.selectAll(".radar-point").data(data).enter().append("circle").attr("class", "radar-point").attr("r", 3)
      .attr("cx", function (d, i) { return x(scale(d.value), i); }).attr("cy", function (d, i) { return y(scale(d.value), i); })
      .append("title").text(function (d) { return d.label + ": " + d.value; });
  }
};

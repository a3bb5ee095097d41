-- Stand-in content: the demo database of the stand-in portal's external connection (H2).
CREATE TABLE IF NOT EXISTS product(id INT PRIMARY KEY, name VARCHAR(40), sales INT, margin INT, seller VARCHAR(20));
MERGE INTO product KEY(id) VALUES
  (1, 'Product A', 120, 30, 'sampleuser'),
  (2, 'Product B', 80, 45, 'other'),
  (3, 'Product C', 150, 20, 'sampleuser'),
  (4, 'Product D', 60, 50, 'other'),
  (5, 'Product E', 100, 35, 'sampleuser'),
  (6, 'Product F', 40, 60, 'other');
